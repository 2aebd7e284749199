/*
 * Binds the nine views of a FirmwareListAdapter.Viewholder and routes clicks on the download
 * button and the expand arrow to the holder's onClick. The click listeners are ButterKnife
 * DebouncingOnClickListeners, so rapid repeated taps are dropped. The two clickable views are kept
 * in fields so unbind can detach their listeners. unbind works once and throws
 * IllegalStateException on a second call.
 */
package com.altavan.driverecorder.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavan.driverecorder.R;

public class FirmwareListAdapter$Viewholder_ViewBinding implements Unbinder {
    private FirmwareListAdapter.Viewholder target;

    /**
     * Kept only so unbind can remove the listeners set on these views.
     */
    private View btnDownloadView;
    private View moreView;

    @UiThread
    public FirmwareListAdapter$Viewholder_ViewBinding(FirmwareListAdapter.Viewholder target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener.
        View view;
        target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
        target.tv_model = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tv_model'", TextView.class);
        target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
        target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
        target.pb_progress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pb_progress'", ProgressBar.class);
        // The view is looked up once and then cast for the field, so a wrong type in the layout
        // fails with the field name in the message.
        view = Utils.findRequiredView(source, R.id.btn_download, "field 'btn_download' and method 'onClick'");
        target.btn_download = Utils.castView(view, R.id.btn_download, "field 'btn_download'", Button.class);
        btnDownloadView = view;
        // Both listeners call the same target.onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_more, "field 'iv_more' and method 'onClick'");
        target.iv_more = Utils.castView(view, R.id.iv_more, "field 'iv_more'", ImageView.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_percent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tv_percent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FirmwareListAdapter.Viewholder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_cover = null;
        target.tv_model = null;
        target.tv_size = null;
        target.tv_version = null;
        target.pb_progress = null;
        target.btn_download = null;
        target.tv_desc = null;
        target.iv_more = null;
        target.tv_percent = null;

        // Listeners are removed after the fields are cleared, so the views no longer refer to the
        // released holder.
        btnDownloadView.setOnClickListener(null);
        btnDownloadView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
