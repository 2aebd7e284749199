/*
 * Connects LocalMediaLibFragment's mRecyclerView to the rv_list view when ButterKnife.bind runs,
 * and clears it again on unbind.
 */
package com.altavan.driverecorder.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;

public class LocalMediaLibFragment_ViewBinding implements Unbinder {
  private LocalMediaLibFragment target;

  @UiThread
  public LocalMediaLibFragment_ViewBinding(LocalMediaLibFragment target, View source) {
    this.target = target;

    // Required lookup: throws an exception naming the field if rv_list is absent or is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMediaLibFragment target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
