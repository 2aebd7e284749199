/*
 * Connects LocalMediaPreViewActivity to its layout. The constructor looks up the title text and
 * pager and stores them in the activity's fields. It also routes clicks on the back, share and
 * delete buttons to the activity's onClick. unbind undoes all of this and throws if called a
 * second time.
 */
package com.altavan.driverecorder.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;

public class LocalMediaPreViewActivity_ViewBinding implements Unbinder {
  private LocalMediaPreViewActivity target;

  private View view7f0902e7;

  private View view7f0902de;

  private View view7f090265;

  /**
   * Uses the window's decor view as the lookup root, so it must run after setContentView.
   */
  @UiThread
  public LocalMediaPreViewActivity_ViewBinding(LocalMediaPreViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalMediaPreViewActivity_ViewBinding(final LocalMediaPreViewActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or of the wrong type; the string names the field in that
    // error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0902e7 = view;
    // The debouncing listener ignores rapid repeat taps before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    view7f0902de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onClick'");
    view7f090265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMediaPreViewActivity target = this.target;
    // The target is cleared before anything else, so a repeated call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mViewPager = null;

    // Removing the listeners stops the views from keeping a reference back to the activity.
    view7f0902e7.setOnClickListener(null);
    view7f0902e7 = null;
    view7f0902de.setOnClickListener(null);
    view7f0902de = null;
    view7f090265.setOnClickListener(null);
    view7f090265 = null;
  }
}
