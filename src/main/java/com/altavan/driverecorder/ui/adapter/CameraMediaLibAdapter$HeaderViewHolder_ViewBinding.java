/*
 * Binds the header TextView of a CameraMediaLibAdapter.HeaderViewHolder from its layout and clears
 * it again on unbind. unbind nulls target before clearing the field, so a second call throws
 * IllegalStateException instead of working on a released holder.
 */
package com.altavan.driverecorder.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;

public class CameraMediaLibAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private CameraMediaLibAdapter.HeaderViewHolder target;

    @UiThread
    public CameraMediaLibAdapter$HeaderViewHolder_ViewBinding(CameraMediaLibAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        // Fails at bind time if the layout has no TextView with id R.id.header.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.header, "field 'tv_title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CameraMediaLibAdapter.HeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
    }
}
