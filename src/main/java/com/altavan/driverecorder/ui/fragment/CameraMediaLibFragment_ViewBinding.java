/*
 * Connects CameraMediaLibFragment's swipe view and grid to the views with ids srl_refresh and
 * rv_list; findRequiredViewAsType fails if either is missing or of another type.
 */
package com.altavan.driverecorder.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;

public class CameraMediaLibFragment_ViewBinding implements Unbinder {
  private CameraMediaLibFragment target;

  public CameraMediaLibFragment_ViewBinding(CameraMediaLibFragment target, View source) {
    this.target = target;

    target.mSrlRefreshView = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefreshView'", SwipeRefreshLayout.class);
    target.mRvListView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CameraMediaLibFragment target = this.target;
    // Clearing target first makes the binding single-use, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrlRefreshView = null;
    target.mRvListView = null;
  }
}
