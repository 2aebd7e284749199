/*
 * Binds the activity's annotated views and click handler in the ButterKnife pattern. The
 * constructor looks up each required view under a root view, casts it where a specific type is
 * needed and stores it in the activity's fields. The four clickable views get debouncing listeners
 * that forward to onViewClicked, and they are also kept here. unbind then clears the activity's
 * fields and removes those listeners, and it can run only once.
 */
package com.altavan.driverecorder.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.ui.widget.SStreamPlayer;

public class NavigationBarHiddenActivity_ViewBinding implements Unbinder {
  private NavigationBarHiddenActivity target;

  /**
   * Each of these four fields holds one clickable view, so unbind can detach its listener after
   * the activity's fields are cleared.
   */
  private View view7f0800f7;

  private View view7f0800f9;

  private View view7f0800f8;

  private View view7f0800b4;

  @UiThread
  public NavigationBarHiddenActivity_ViewBinding(NavigationBarHiddenActivity target) {
    // Without an explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NavigationBarHiddenActivity_ViewBinding(final NavigationBarHiddenActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup fail with a message naming the field and handler, so a layout
    // mismatch surfaces at bind time.
    view = Utils.findRequiredView(source, R.id.image_back_1, "field 'imageBack1' and method 'onViewClicked'");
    target.imageBack1 = Utils.castView(view, R.id.image_back_1, "field 'imageBack1'", TextView.class);
    view7f0800f7 = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to the activity's
    // single click method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These two are plain View fields, so no cast is needed.
    target.titileLayout1 = Utils.findRequiredView(source, R.id.titile_layout_1, "field 'titileLayout1'");
    target.playerLayout = Utils.findRequiredView(source, R.id.player_layout_2, "field 'playerLayout'");
    target.srfc = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'srfc'", SStreamPlayer.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.image_setting, "field 'IVSetting' and method 'onViewClicked'");
    target.IVSetting = Utils.castView(view, R.id.image_setting, "field 'IVSetting'", TextView.class);
    view7f0800f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_full, "field 'IVFullScreen' and method 'onViewClicked'");
    target.IVFullScreen = Utils.castView(view, R.id.image_full, "field 'IVFullScreen'", TextView.class);
    view7f0800f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.exite_full, "field 'IVExiteFullScreen' and method 'onViewClicked'");
    target.IVExiteFullScreen = Utils.castView(view, R.id.exite_full, "field 'IVExiteFullScreen'", TextView.class);
    view7f0800b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.cover = Utils.findRequiredViewAsType(source, R.id.ic_cover, "field 'cover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationBarHiddenActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageBack1 = null;
    target.titileLayout1 = null;
    target.playerLayout = null;
    target.srfc = null;
    target.mPbLoading = null;
    target.IVSetting = null;
    target.IVFullScreen = null;
    target.IVExiteFullScreen = null;
    target.cover = null;

    // Listeners are removed so the views no longer call back into the activity after unbinding.
    view7f0800f7.setOnClickListener(null);
    view7f0800f7 = null;
    view7f0800f9.setOnClickListener(null);
    view7f0800f9 = null;
    view7f0800f8.setOnClickListener(null);
    view7f0800f8 = null;
    view7f0800b4.setOnClickListener(null);
    view7f0800b4 = null;
  }
}
