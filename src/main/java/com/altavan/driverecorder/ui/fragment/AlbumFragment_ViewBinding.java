/*
 * Connects AlbumFragment's annotated fields to views in a root view and routes taps on the select
 * icon to AlbumFragment.onClick. unbind reverses both steps.
 */
package com.altavan.driverecorder.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.ui.widget.SimpleSwitchMenu;

public class AlbumFragment_ViewBinding implements Unbinder {
  private AlbumFragment target;

  private View ivSelectView;

  @UiThread
  public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so the layout must
    // contain all three views.
    target.mSwitchMenu = Utils.findRequiredViewAsType(source, R.id.s_switch, "field 'mSwitchMenu'", SimpleSwitchMenu.class);
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_select, "field 'mSelectView' and method 'onClick'");
    target.mSelectView = Utils.castView(view, R.id.iv_select, "field 'mSelectView'", ImageView.class);
    ivSelectView = view;
    // A debouncing listener is used, so rapid repeated taps are not all forwarded to the fragment.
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
    AlbumFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchMenu = null;
    target.mActionbar = null;
    target.mSelectView = null;

    // Removing the listener means the view no longer holds a path back to the fragment.
    ivSelectView.setOnClickListener(null);
    ivSelectView = null;
  }
}
