/*
 * ButterKnife view binding for JFSettingAdapter.ItemViewHolder. The constructor finds the title,
 * description, switch, arrow image and sub view by id in the inflated row and assigns them to the
 * holder, and it throws if a required view is missing or has the wrong type. unbind clears those
 * fields and may be called only once.
 */
package com.altavan.driverecorder.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;

public class JFSettingAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private JFSettingAdapter.ItemViewHolder target;

  public JFSettingAdapter$ItemViewHolder_ViewBinding(JFSettingAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.jf_setting_title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.jf_setting_desc, "field 'desc'", TextView.class);
    target.toggle = Utils.findRequiredViewAsType(source, R.id.jf_setting_switch, "field 'toggle'", Switch.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.jf_setting_next, "field 'next'", ImageView.class);
    // sub is bound as a plain View, with no type check.
    target.sub = Utils.findRequiredView(source, R.id.jf_setting_sub, "field 'sub'");
  }

  @Override
  public void unbind() {
    JFSettingAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.toggle = null;
    target.next = null;
    target.sub = null;
  }
}
