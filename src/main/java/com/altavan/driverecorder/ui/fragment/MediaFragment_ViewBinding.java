/*
 * Fills MediaFragment's mViewPager and mTabLayout from the viewpage and tablayout views when
 * ButterKnife.bind runs, and nulls both on unbind.
 */
package com.altavan.driverecorder.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.altavan.driverecorder.R;

public class MediaFragment_ViewBinding implements Unbinder {
  private MediaFragment target;

  @UiThread
  public MediaFragment_ViewBinding(MediaFragment target, View source) {
    this.target = target;

    // Both lookups are required: a missing view or a view of the wrong type throws an exception
    // naming the field.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaFragment target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
