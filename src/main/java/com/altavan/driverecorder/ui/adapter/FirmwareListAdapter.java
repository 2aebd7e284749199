/*
 * Lists firmware packages in a RecyclerView, with a progress bar, a download or upgrade button and
 * a collapsible description on each row. Download progress arrives by model name through
 * updateProgress, which finds the row, stores the percent on its FirmwareModel and redraws only
 * that row. onBindViewHolder then turns the stored percent into the button state. Button taps go
 * to the listener with action 0 and the row position, while the arrow toggles the description
 * locally.
 */
package com.altavan.driverecorder.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.firmware.FirmwareUpdateHelper;
import com.altavan.driverecorder.interfaces.IActionClickCallBack;
import com.altavan.driverecorder.model.FirmwareModel;

import java.util.List;

public class FirmwareListAdapter extends RecyclerView.Adapter<FirmwareListAdapter.Viewholder> {
    private List<FirmwareModel> mDatas;
    private LayoutInflater mLayoutInflater;
    private IActionClickCallBack mListener;
    private Context mContext;
    /**
     * Caches a model-name hash to row index, so repeated progress updates skip the list scan.
     */
    private SparseIntArray mIndexs;

    public FirmwareListAdapter(Context context, List<FirmwareModel> datas, IActionClickCallBack listener) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.mListener = listener;
        this.mContext = context;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_firmware_list, parent, false);
        return new Viewholder(view, mListener);
    }

    public void updateProgress(String model, int progress) {
        // Null or empty model names and an empty list are ignored.
        if ((!TextUtils.isEmpty(model)) && mDatas != null && mDatas.size() != 0) {
            if (mIndexs == null) {
                mIndexs = new SparseIntArray();
            }
            int    i      = mIndexs.get(model.hashCode(), -1);
            if (i == -1) {
                int idx = 0;
                // The scan does not stop at a match, so with duplicate model names the last
                // matching row is cached and updated.
                for (FirmwareModel firmwareModel : mDatas) {
                    if (TextUtils.equals(firmwareModel.firmware_model, model)) {
                        mIndexs.put(model.hashCode(), idx);
                        i = idx;
                    }
                    idx++;
                }
                // There is no row for this model, so nothing changes.
                if (i == -1) {
                    return;
                }
            }
            FirmwareModel data = mDatas.get(i);
            if (data != null) {
                data.progress = progress;
                // notifyItemChanged rebinds just this row. For example, progress 45 shows 45% with
                // the button disabled.
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        SimpleItemAnimator animator = ((SimpleItemAnimator) recyclerView.getItemAnimator());
        // Turns off change animations so frequent progress rebinds do not cross-fade the row.
        animator.setSupportsChangeAnimations(false);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        FirmwareModel data = mDatas.get(position);
        holder.pb_progress.setProgress(data.progress);
        holder.tv_percent.setText(data.progress + "%");
        // There are three states. From 1 to 99 the row is downloading and the button is disabled.
        // At 100 or more the button is enabled and reads upgrade if the firmware file for this
        // model and version exists, otherwise download. At 0 or less isUpdate is reset and the
        // button offers download.
        if (data.progress > 0 && data.progress < 100) {
            holder.btn_download.setEnabled(false);
            holder.btn_download.setText(mContext.getString(R.string.downloading));
        } else {
            if (data.progress >= 100) {
                holder.btn_download.setEnabled(true);
                data.isUpdate = FirmwareUpdateHelper.firmwareFileExists(mContext, data.firmware_model, data.getVersion());
                holder.btn_download.setText(data.isUpdate ? mContext.getString(R.string.upgrade_fw) : mContext.getString(R.string.download));

            } else {
                data.isUpdate = false;
                holder.btn_download.setEnabled(true);
                holder.btn_download.setText(mContext.getString(R.string.download));
            }
        }


        // tv_size's tag holds the model last bound to this holder, so progress rebinds of the same
        // row keep the user's expanded description and rotated arrow. Static text and the cover
        // image are reset only when the holder shows a different model.
        if (!TextUtils.equals((String) holder.tv_size.getTag(), data.firmware_model)) {
            holder.tv_model.setText("" + data.getModelName());
            holder.tv_size.setText(mContext.getString(R.string.fw_size) + ":" + data.getSize());
            holder.tv_version.setText(mContext.getString(R.string.newfw_version) + ":" + data.getVersion());
            holder.iv_more.setRotation(0);
            holder.tv_desc.setSingleLine(true);
            holder.tv_desc.setText("" + data.getDesc());
            Glide.with(mContext).load(R.mipmap.ic_car).into(holder.iv_cover);
        }
        holder.tv_size.setTag(data.firmware_model);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class Viewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        ImageView iv_cover;
        @BindView(R.id.tv_model)
        TextView tv_model;
        @BindView(R.id.tv_size)
        TextView tv_size;
        @BindView(R.id.tv_version)
        TextView tv_version;
        @BindView(R.id.pb_progress)
        ProgressBar pb_progress;
        @BindView(R.id.btn_download)
        Button btn_download;
        @BindView(R.id.tv_desc)
        TextView tv_desc;
        @BindView(R.id.iv_more)
        ImageView iv_more;
        @BindView(R.id.tv_percent)
        TextView tv_percent;
        private IActionClickCallBack mListener;

        public Viewholder(View itemView, IActionClickCallBack listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mListener = listener;
        }

        /**
         * The download button reports through the listener. The arrow flips its selected state,
         * turns 180 degrees when selected and shows the full description, then turns back on the
         * next tap.
         */
        @OnClick({R.id.btn_download, R.id.iv_more})
        public void onClick(View view) {
            if (view.getId() == R.id.btn_download) {
                if (mListener != null) {
                    mListener.onActionClick(0, getLayoutPosition(), "");
                }
            } else if (view.getId() == R.id.iv_more) {
                view.setSelected(!view.isSelected());
                view.setRotation(view.isSelected() ? 180 : 0);
                tv_desc.setSingleLine(!view.isSelected());
            }
        }
    }
}
