/*
 * Connects MainActivity to its layout. The constructor fills the tab widget, pager, operation bar
 * and download button fields, and routes clicks on the download and delete buttons to the
 * activity's onClick. unbind clears the fields and listeners and throws if called twice.
 */
package com.altavan.driverecorder.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.ui.widget.CustomTabWidget;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view7f0902e0;

  private View view7f090265;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mTabGround = Utils.findRequiredViewAsType(source, R.id.tab_ground, "field 'mTabGround'", CustomTabWidget.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mViewPager'", ViewPager.class);
    target.mMediaOperate = Utils.findRequiredView(source, R.id.media_operate, "field 'mMediaOperate'");
    // One lookup serves both the mDownloadView field and its click listener, and the error text
    // names both.
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'mDownloadView' and method 'onClick'");
    target.mDownloadView = view;
    view7f0902e0 = view;
    // The debouncing listener ignores rapid repeat taps before calling onClick.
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
    MainActivity target = this.target;
    // The target is cleared first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabGround = null;
    target.mViewPager = null;
    target.mMediaOperate = null;
    target.mDownloadView = null;

    // Removing the listeners stops the views from keeping a reference back to the activity.
    view7f0902e0.setOnClickListener(null);
    view7f0902e0 = null;
    view7f090265.setOnClickListener(null);
    view7f090265 = null;
  }
}
