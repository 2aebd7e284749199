/*
 * RecyclerView adapter for the flat camera settings list. Each item's type field is also its view
 * type, so CATEGORY entries inflate a header row and every other type inflates a setting row.
 * Binding shows or hides the switch, description, arrow and sub view depending on the type. Both
 * holders pass clicks to the listener with the view type and the current layout position. The
 * adapter keeps the caller's list by reference, so changes to it must be reported through
 * RecyclerView's notify calls.
 */
package com.altavan.driverecorder.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.params.JFCameraSettingItem;

import java.util.List;

public class JFSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<JFCameraSettingItem> mDatas;
    private JFItemClickListener mListener;

    public JFSettingAdapter(Context context, List<JFCameraSettingItem> mDatas, JFItemClickListener mListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.mListener = mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        // Any type other than CATEGORY gets the setting layout, including types that
        // onBindViewHolder does not handle.
        if (viewType == JFCameraSettingItem.Type.CATEGORY) {
            v = mInflater.inflate(R.layout.jf_setting_item_title, parent, false);
            holder = new TitleViewHolder(v, viewType, mListener);
        } else {
            v = mInflater.inflate(R.layout.jf_setting_item, parent, false);
            holder = new ItemViewHolder(v, viewType, mListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JFCameraSettingItem data = mDatas.get(position);
        int type = getItemViewType(position);
        ItemViewHolder item = null;
        // Views are reset to visible first, because holders are recycled and an earlier bind may
        // have hidden some of them.
        if (type != JFCameraSettingItem.Type.CATEGORY) {
            item = (ItemViewHolder) holder;
            item.sub.setVisibility(View.VISIBLE);
            item.toggle.setVisibility(View.VISIBLE);
            item.desc.setVisibility(View.VISIBLE);
            item.next.setVisibility(View.VISIBLE);
        }
        // Types other than the cases below keep every row view visible and set no text.
        switch (type) {
            case JFCameraSettingItem.Type.CATEGORY:
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                viewHolder.title.setText(data.title);
                // The divider above a header is hidden only for the first row, at position 0.
                viewHolder.topLine.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                break;
            // Action-style rows show only the title and hide the sub view.
            case JFCameraSettingItem.Type.TEXT:
            case JFCameraSettingItem.Type.WIFISETTING:
            case JFCameraSettingItem.Type.FORMATSDCARD:
            case JFCameraSettingItem.Type.RESET:
                item.sub.setVisibility(View.GONE);
                item.title.setText(data.title);
                break;
            case JFCameraSettingItem.Type.LIST:
                item.toggle.setVisibility(View.GONE);
                item.title.setText(data.title);
                item.desc.setText(data.getDefaultValue());
                break;
            case JFCameraSettingItem.Type.TOGGLE:
                item.desc.setVisibility(View.GONE);
                item.next.setVisibility(View.GONE);
                item.title.setText(data.title);
                // The switch state is recomputed from getDefaultId on every bind and written back
                // to data.toggle, and any non-zero id counts as on.
                data.toggle = data.getDefaultId() != 0;
                if (data.toggle) {
                    item.toggle.setChecked(true);
                } else {
                    item.toggle.setChecked(false);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).type;
    }

    /**
     * Receives the view type captured when the holder was created and the holder's layout position
     * at click time.
     */
    public interface JFItemClickListener {
        void onItemClick(int type, int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.jf_setting_title)
        public TextView title;
        @BindView(R.id.jf_setting_desc)
        public TextView desc;
        @BindView(R.id.jf_setting_switch)
        public Switch toggle;
        @BindView(R.id.jf_setting_next)
        public ImageView next;
        @BindView(R.id.jf_setting_sub)
        public View sub;

        public ItemViewHolder(View itemView, int type, JFItemClickListener l) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setClickable(true);
            // getLayoutPosition is read at click time, so it follows the holder after moves. The
            // type is fixed at creation, which holds because RecyclerView reuses a holder only for
            // the same view type.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (l != null)
                        l.onItemClick(type, getLayoutPosition());
                }
            });
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.jf_setting_title)
        TextView title;
        @BindView(R.id.jf_setting_topline)
        View topLine;

        public TitleViewHolder(View itemView, int type, JFItemClickListener l) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setClickable(true);
            // Headers are clickable too and report CATEGORY as their type.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (l != null)
                        l.onItemClick(type, getLayoutPosition());
                }
            });
        }
    }
}
