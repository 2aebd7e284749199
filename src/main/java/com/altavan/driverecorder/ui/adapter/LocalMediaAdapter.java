/*
 * Feeds a two-column grid of local media files, held as a FileBean list, to the HGridAdapter base,
 * which calls the underscore-prefixed hooks to create and bind item and header holders. Cells are
 * sized from the display width, thumbnails load through Glide, and header text and ids come from
 * each file's time fields. An edit flag, read during binding and set through setEditEnable, shows
 * or hides check marks and clears selections when turned off.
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

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.altavan.driverecorder.R;
import com.altavan.driverecorder.interfaces.IActionClickCallBack;
import com.altavan.driverecorder.model.FileBean;

import java.util.List;

public class LocalMediaAdapter extends HGridAdapter {

    private LayoutInflater mLayoutInflater;
    private List<FileBean> mDatas;
    private Context mContext;
    /**
     * When true, bound items show their check mark; it changes only through setEditEnable.
     */
    private boolean editEnable;

     private IActionClickCallBack mActionClickCallBack;
     private IActionClickCallBack mHeaderActionClickCallBack;
    /**
     * 列数
     */
    private static final int ITEM_COLUMN = 2;
    /**
     * Width of one cell in pixels: the display width divided by ITEM_COLUMN, computed once at
     * construction and not recomputed afterwards.
     */
    private int itemWidth;

    public LocalMediaAdapter(Context context, List<FileBean> list) {
        mDatas = list;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // For a display 1080 pixels wide, itemWidth becomes 540.
        wm.getDefaultDisplay().getSize(point);
        //获取屏幕宽度
        itemWidth = point.x / ITEM_COLUMN;
    }// end method

    @Override
    protected RecyclerView.ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.view_cameralib_item, parent, false);

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Height is 0.56 of the width, truncated to int: a 540-pixel cell becomes 302 pixels tall.
        layoutParams.height = (int) (itemWidth * 0.56);
        layoutParams.width = itemWidth;
        v.setPadding(5, 5, 5, 5);
        v.setLayoutParams(layoutParams);

        // The holder captures the item callback current at this moment, so setOnItemClickListener
        // must run before holders are created to reach them.
        return new CameraMediaLibAdapter.ItemViewHolder(v, mActionClickCallBack);
    }// end method

    @Override
    protected void _onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {

        FileBean data = mDatas.get(position);
        CameraMediaLibAdapter.ItemViewHolder holder = (CameraMediaLibAdapter.ItemViewHolder) vh;

        holder.iv_check.setVisibility(editEnable ? View.VISIBLE : View.GONE);
        holder.iv_check.setSelected(data.isSelect());

        holder.tv_mark.setVisibility(View.VISIBLE);
        holder.tv_size.setText(data.getFileSize());
        holder.tv_time.setText(data.get_timeUs());
        // Stores the position on the item view as an Integer tag, for click handling to read back.
        holder.item.setTag(position);

        // tv_mark's tag remembers the path last loaded into this recycled holder; when it matches,
        // the Glide request is skipped and the thumbnail is not reloaded.
        String path = (String) holder.tv_mark.getTag();
        //避免重复加载
        if (!TextUtils.equals(path, data.getFpath())) {

            Glide.with(mContext).load(data.getFpath())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .fitCenter()
                    .placeholder(R.mipmap.ic_media_video)
                    .into(holder.iv_bg);
        }
        // Set after the comparison so the next bind checks against this file's path.
        holder.tv_mark.setTag(data.getFpath());
    }// end method

    @Override
    protected RecyclerView.ViewHolder _onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.media_gv_header, parent, false);
        // The header holder likewise keeps the header callback set at creation time.
        return new CameraMediaLibAdapter.HeaderViewHolder(v, mHeaderActionClickCallBack);
    }

    @Override
    protected void _onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The header shows the time string of the item at the given position.
        String headerTxt = mDatas.get(position).getTime();
        ((CameraMediaLibAdapter.HeaderViewHolder) vh).tv_title.setText(headerTxt);
    }// end method

    @Override
    protected int _getItemCount() {
        // A null list counts as empty.
        return (mDatas == null) ? 0 : mDatas.size();
    }// end method

    @Override
    protected long _getHeaderId(int position) {
        // The header id is the timecode of the item at this position.
        return mDatas.get(position).getTimecode();
    }// end method

    public void setEditEnable(boolean enable) {
        this.editEnable = enable;

        // Leaving edit mode clears the selection flag on every file; entering it keeps existing
        // selections.
        if (!editEnable && mDatas != null) {
            for (FileBean file : mDatas) {
                file.setSelect(false);
            }
        }

        Log.d("tag_ying111", "setEditEnable:  -----------------  " + enable);
        // Rebinds all visible holders so check visibility and selected state follow the new flag.
        notifyDataSetChanged();

    }// end method

    public boolean isEditEnable() {
        return editEnable;
    }

    public void setOnItemClickListener(IActionClickCallBack callBack) {
        mActionClickCallBack = callBack;
    }// end method

    public void setOnHeaderItemClickListener(IActionClickCallBack callBack) {
        mHeaderActionClickCallBack = callBack;
    }// end method

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_bg;
        public ImageView iv_check;
        public TextView tv_mark;
        public TextView tv_size;
        public TextView tv_time;

        private IActionClickCallBack mActionClickCallBack;
        public View item;

        public ItemViewHolder(View v, IActionClickCallBack callBack) {
            super(v);
            mActionClickCallBack = callBack;
            ButterKnife.bind(this, v);

            item = v;
            v.setClickable(true);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the check view's selected state is toggled here; the FileBean flag is
                    // not touched. Action code 0 is sent with the position read from the view tag.
                    iv_check.setSelected(!iv_check.isSelected());
                    if (mActionClickCallBack != null) {
                        mActionClickCallBack.onActionClick(0, (Integer) v.getTag(), "");
                    }
                }
            });
        }
    }// end class

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title;
        private IActionClickCallBack mActionClickCallBack;

        public HeaderViewHolder(final View v, IActionClickCallBack actionClickCallBack) {
            super(v);
            ButterKnife.bind(this, v);
            v.setClickable(true);
            mActionClickCallBack = actionClickCallBack;

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionClickCallBack != null) {
                        // Action code 1 is sent with the holder's layout position.
                        mActionClickCallBack.onActionClick(1, getLayoutPosition(), "");
                    }
                }
            });
        }
    }// end class
}
