/*
 * Binds CamConnFragment's five annotated fields to views in a given root and sends taps on the
 * connect, firmware and help views to CamConnFragment.onClick. unbind clears the fields and
 * removes the three listeners.
 */
package com.altavan.driverecorder.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;
import com.stx.xhb.xbanner.XBanner;

public class CamConnFragment_ViewBinding implements Unbinder {
  private CamConnFragment target;

  private View btnConnView;

  private View ivFirmwareView;

  private View ivHelpView;

  @UiThread
  public CamConnFragment_ViewBinding(final CamConnFragment target, View source) {
    this.target = target;

    View view;
    // The connect button is both a field and a click source, so it is found once, cast to Button
    // and kept in btnConnView for unbind.
    view = Utils.findRequiredView(source, R.id.btn_conn, "field 'mBtnConn' and method 'onClick'");
    target.mBtnConn = Utils.castView(view, R.id.btn_conn, "field 'mBtnConn'", Button.class);
    btnConnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_firmware, "field 'mFirmwareView' and method 'onClick'");
    // mFirmwareView is declared as a plain View, so no cast is needed.
    target.mFirmwareView = view;
    ivFirmwareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvNettip = Utils.findRequiredViewAsType(source, R.id.tv_nettip, "field 'mTvNettip'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", XBanner.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.ic_tv, "field 'deviceName'", TextView.class);
    // The help view has no field; it is looked up only to attach the click listener, and
    // ivHelpView keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'onClick'");
    ivHelpView = view;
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
    CamConnFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnConn = null;
    target.mFirmwareView = null;
    target.mTvNettip = null;
    target.banner = null;
    target.deviceName = null;

    // Listeners are removed from the views kept at bind time, so those views no longer reach the
    // fragment.
    btnConnView.setOnClickListener(null);
    btnConnView = null;
    ivFirmwareView.setOnClickListener(null);
    ivFirmwareView = null;
    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
  }
}
