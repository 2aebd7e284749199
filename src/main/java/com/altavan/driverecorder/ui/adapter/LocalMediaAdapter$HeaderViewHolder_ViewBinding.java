/*
 * Binds the header holder's title field to the view with id header inside the given root view, and
 * unbind sets that field back to null. Unbind may run only once, because a second call finds
 * target null and throws IllegalStateException.
 */
package com.altavan.driverecorder.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;

public class LocalMediaAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private LocalMediaAdapter.HeaderViewHolder target;

  public LocalMediaAdapter$HeaderViewHolder_ViewBinding(LocalMediaAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.header, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    LocalMediaAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
  }
}
