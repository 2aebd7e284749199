/*
 * Binds CameraUpgradeDialog's fields to views in its layout and routes clicks on the confirm
 * button and cancel icon to the dialog's onClick. The two clickable views are also held here so
 * unbind can remove their listeners. unbind nulls every bound field on the dialog and throws if it
 * is called twice.
 */
package com.altavan.driverecorder.ui.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;

public class CameraUpgradeDialog_ViewBinding implements Unbinder {
  private CameraUpgradeDialog target;

  private View confirmBtnView;

  private View cancelIconView;

  @UiThread
  public CameraUpgradeDialog_ViewBinding(CameraUpgradeDialog target) {
    // The decor view holds the content set by setContentView, so every required id must already be
    // inflated or findRequiredView throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraUpgradeDialog_ViewBinding(final CameraUpgradeDialog target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    View view;
    // One lookup feeds both the field, cast to Button, and the click listener. The description
    // string appears in the exception if the id is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmBtn' and method 'onClick'");
    target.mConfirmBtn = Utils.castView(view, R.id.btn_confirm, "field 'mConfirmBtn'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.moreView = Utils.findRequiredView(source, R.id.iv_more, "field 'moreView'");
    target.fileSizeTextview = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'fileSizeTextview'", TextView.class);
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersionTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mDescTv'", TextView.class);
    // The cancel view is kept as a plain View, so any view type with this id works.
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'mCancelView' and method 'onClick'");
    target.mCancelView = view;
    cancelIconView = view;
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
    CameraUpgradeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog's view fields are null, so nothing may touch them once the window has
    // detached.
    target.mProgressBar = null;
    target.mConfirmBtn = null;
    target.mScrollView = null;
    target.moreView = null;
    target.fileSizeTextview = null;
    target.mVersionTv = null;
    target.mDescTv = null;
    target.mCancelView = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    cancelIconView.setOnClickListener(null);
    cancelIconView = null;
  }
}
