/*
 * Fills the five view fields of LocalMediaAdapter.ItemViewHolder from the given root view by id,
 * and unbind sets all five back to null so the holder drops its view references.
 */
package com.altavan.driverecorder.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;

public class LocalMediaAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private LocalMediaAdapter.ItemViewHolder target;

  public LocalMediaAdapter$ItemViewHolder_ViewBinding(LocalMediaAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if an id is missing or its view has another class,
    // so every field is non-null after construction; tv_mark comes from the id tv_d_mark.
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.iv_check = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'iv_check'", ImageView.class);
    target.tv_mark = Utils.findRequiredViewAsType(source, R.id.tv_d_mark, "field 'tv_mark'", TextView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  public void unbind() {
    LocalMediaAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call throw, so each binding is
    // released once.
    this.target = null;

    target.iv_bg = null;
    target.iv_check = null;
    target.tv_mark = null;
    target.tv_size = null;
    target.tv_time = null;
  }
}
