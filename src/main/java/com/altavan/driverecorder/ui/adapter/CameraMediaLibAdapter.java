/*
 * Shows camera media files as a two-column grid of thumbnails grouped under time headers. It
 * builds on HGridAdapter, which maps grid positions to indexes in the FileBean list and asks this
 * class for header ids, holders and binding. Item taps toggle the check mark and report the data
 * index with action 0, while header taps report the grid position with action 1. An edit flag
 * decides whether check marks show, and turning it off clears every selection. Click callbacks
 * must be set before holders are created, because each holder keeps the callback it was given when
 * it was built.
 */
package com.altavan.driverecorder.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.altavan.driverecorder.R;
import com.altavan.driverecorder.interfaces.IActionClickCallBack;
import com.altavan.driverecorder.model.FileBean;

import java.util.List;

public class CameraMediaLibAdapter extends HGridAdapter {
    private LayoutInflater mLayoutInflater;
    private List<FileBean> mDatas;
    private boolean editEnable;
    /**
     * Holder for one media tile. Its click handler flips the check mark locally before telling the
     * callback, so the mark changes even when no callback is set.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_bg)
        public ImageView iv_bg;
        @BindView(R.id.iv_check)
        public ImageView iv_check;
        @BindView(R.id.tv_d_mark)
        public TextView tv_mark;
        @BindView(R.id.tv_size)
        public TextView tv_size;
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @BindView(R.id.media_cam_type)
        public TextView MediaCamType;
        public View item;
        private IActionClickCallBack mActionClickCallBack;

        public ItemViewHolder(View view, IActionClickCallBack callBack) {
            super(view);
            this.mActionClickCallBack = callBack;
            ButterKnife.bind(this, view);
            this.item = view;
            item.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_check.setSelected(!iv_check.isSelected());
                    if (mActionClickCallBack != null) {
                        // The tag is the data index stored by _onBindViewHolder, not the grid
                        // position, which also counts header rows.
                        mActionClickCallBack.onActionClick(0, (Integer) v.getTag(), "");
                    }
                }
            });
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header)
        public TextView tv_title;
        private IActionClickCallBack mActionClickCallBack;

        public HeaderViewHolder(View view, IActionClickCallBack callBack) {
            super(view);
            ButterKnife.bind(this, view);
            view.setClickable(true);
            mActionClickCallBack = callBack;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionClickCallBack != null) {
                        // getLayoutPosition counts header and item rows together, so receivers
                        // need HGridAdapter's mapping, such as getHeaderChildItems, to reach the
                        // files under this header.
                        mActionClickCallBack.onActionClick(1, getLayoutPosition(), "");
                    }
                }
            });
        }
    }

    private Context mContext;

    public CameraMediaLibAdapter(Context context, List<FileBean> datas) {
        this.mDatas = datas;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;

        WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        // Each tile is half the screen width. For example, a screen 1080 px wide gives 540 px
        // tiles.
        itemWidth = point.x / ITEM_COLUMN;
    }

    private IActionClickCallBack mActionClickCallBack;
    private IActionClickCallBack mHeaderActionClickCallBack;

    @Override
    protected RecyclerView.ViewHolder _onCreateViewHolder(ViewGroup parent, int type) {

        View view = mLayoutInflater.inflate(R.layout.view_cameralib_item, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Height is 0.56 of the width, so a 540 px tile is 302 px tall after the int cast.
        params.height = (int) (itemWidth * 0.56);
        params.width = itemWidth;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(params);
        return new ItemViewHolder(view, mActionClickCallBack);
    }

    @Override
    protected void _onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileBean bean = mDatas.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // position here is already a data index, mapped by HGridAdapter.onBindViewHolder.
        viewHolder.iv_check.setVisibility(editEnable ? View.VISIBLE : View.GONE);
        viewHolder.iv_check.setSelected(bean.isSelect());
        viewHolder.tv_mark.setVisibility(bean.isDown() ? View.VISIBLE : View.GONE);
        viewHolder.tv_size.setText(bean.getSize());
        viewHolder.tv_time.setText(bean.get_timeUs());

        Log.d("8989908888", "_onBindViewHolder:  ------------------   " + bean.getMediaCamType());
        // A value of -1 hides the label but keeps its space. A value of 0 shows Front, and any
        // other value, for example 1, shows Rear.
        if (bean.getMediaCamType() != -1) {
            String cam    = bean.getMediaCamType() == 0 ? "Front" : "Rear";
            viewHolder.MediaCamType.setVisibility(View.VISIBLE);
            viewHolder.MediaCamType.setText(cam);
        } else {
            viewHolder.MediaCamType.setVisibility(View.INVISIBLE);
        }

        viewHolder.item.setTag(position);


        // tv_mark's tag remembers which thumbnail URL this holder last loaded. A rebind of the
        // same file, such as after a selection change, therefore skips the Glide request and
        // avoids flicker.
        if (!TextUtils.equals((String) viewHolder.tv_mark.getTag(), bean.getThumbUrl())) {
            Glide.with(mContext).load(bean.getThumbUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().fitCenter().placeholder((bean.isVideo() ? R.mipmap.ic_media_video : R.mipmap.media_photo)).into(viewHolder.iv_bg);
        }
        viewHolder.tv_mark.setTag(bean.getThumbUrl());
    }

    @Override
    protected RecyclerView.ViewHolder _onCreateHeaderViewHolder(ViewGroup parent, int type) {
        View view = mLayoutInflater.inflate(R.layout.media_gv_header, parent, false);
        return new HeaderViewHolder(view, mHeaderActionClickCallBack);
    }

    @Override
    protected void _onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is the data index of the first file in the group, so the header shows that
        // file's time.
        String str = mDatas.get(position).getTime();
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
        viewHolder.tv_title.setText(str);
    }

    @Override
    protected int _getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    protected long _getHeaderId(int pos) {
        // Files that share a timecode share one header, and HGridAdapter adds a header only where
        // a timecode first appears.
        return mDatas.get(pos).getTimecode();
    }

    public void setEditEnable(boolean enable) {
        editEnable = enable;
        // Leaving edit mode drops all selections. notifyDataSetChanged then also makes
        // HGridAdapter rebuild its position map.
        if (!enable) {
            if (mDatas != null) {
                for (FileBean data : mDatas) {
                    data.setSelect(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEditEnable() {
        return editEnable;
    }

    public void setOnItemClickListener(IActionClickCallBack callBack) {
        mActionClickCallBack = callBack;
    }

    public void setOnHeaderItemClickListener(IActionClickCallBack callBack) {
        mHeaderActionClickCallBack = callBack;
    }

    /**
     * Set once in the constructor from the screen width and used for every item layout.
     */
    private int itemWidth;
    private static final int ITEM_COLUMN = 2;
}
