/*
 * Wires the six views of a CameraMediaLibAdapter.ItemViewHolder from its inflated item layout and
 * releases them on unbind. Each lookup is required, so binding fails when the holder is built if
 * the layout lacks any of these ids or holds a different view type. unbind works once, and a
 * second call throws IllegalStateException.
 */
package com.altavan.driverecorder.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;

public class CameraMediaLibAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private CameraMediaLibAdapter.ItemViewHolder target;

    @UiThread
    public CameraMediaLibAdapter$ItemViewHolder_ViewBinding(CameraMediaLibAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
        target.iv_check = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'iv_check'", ImageView.class);
        // The tv_mark field is filled from the tv_d_mark id, so a change to either name must be
        // matched in the other.
        target.tv_mark = Utils.findRequiredViewAsType(source, R.id.tv_d_mark, "field 'tv_mark'", TextView.class);
        target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.MediaCamType = Utils.findRequiredViewAsType(source, R.id.media_cam_type, "field 'MediaCamType'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CameraMediaLibAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as spent before the fields are released.
        this.target = null;

        target.iv_bg = null;
        target.iv_check = null;
        target.tv_mark = null;
        target.tv_size = null;
        target.tv_time = null;
        target.MediaCamType = null;
    }
}
