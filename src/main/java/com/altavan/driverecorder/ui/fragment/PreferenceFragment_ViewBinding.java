/*
 * Connects a PreferenceFragment to its inflated layout. The constructor looks up the version
 * TextView and three model items in the source view, stores the text view on the fragment, and
 * sends each item's clicks to the fragment's onClick. The item views are kept here so unbind can
 * detach their listeners later. unbind may run once per instance: it clears the fragment's field
 * and the listeners, and a second call throws.
 */
package com.altavan.driverecorder.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;

/**
 * <p>Description:</p> 设置界面
 */
public class PreferenceFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, so it also serves as the already-unbound flag checked at the top of
   * unbind.
   */
  private PreferenceFragment target;

  private View itemModelS6View;

  private View itemModelTraceView;

  private View itemModelV1View;

  @UiThread
  public PreferenceFragment_ViewBinding(final PreferenceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or not a TextView, and the quoted
    // description appears in that exception's message.
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_model_S6, "method 'onClick'");
    itemModelS6View = view;
    // Each item gets its own debouncing listener, which drops repeat clicks in quick succession.
    // All three call the same onClick, which must tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_model_trace, "method 'onClick'");
    itemModelTraceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_model_v1, "method 'onClick'");
    itemModelV1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferenceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;

    itemModelS6View.setOnClickListener(null);
    itemModelS6View = null;
    itemModelTraceView.setOnClickListener(null);
    itemModelTraceView = null;
    itemModelV1View.setOnClickListener(null);
    itemModelV1View = null;
  }
}
