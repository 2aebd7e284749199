/*
 * ButterKnife binding for JFSettingAdapter.TitleViewHolder. It finds the header title text and the
 * top divider view in the inflated row and sets them on the holder, and unbind nulls both and
 * throws on a second call.
 */
package com.altavan.driverecorder.camera;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;

public class JFSettingAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private JFSettingAdapter.TitleViewHolder target;

  public JFSettingAdapter$TitleViewHolder_ViewBinding(JFSettingAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.jf_setting_title, "field 'title'", TextView.class);
    target.topLine = Utils.findRequiredView(source, R.id.jf_setting_topline, "field 'topLine'");
  }

  @Override
  public void unbind() {
    JFSettingAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.topLine = null;
  }
}
