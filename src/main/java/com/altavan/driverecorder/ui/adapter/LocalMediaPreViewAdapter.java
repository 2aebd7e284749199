/*
 * Shows the given FileBean list as ViewPager pages, one inflated per file, with its image loaded
 * by Glide and a play icon for videos. Each page serves as its own key object and carries its
 * position as view id, which the shared click handler uses to pick the file and open either the
 * GPS video player or the image detail screen.
 */
package com.altavan.driverecorder.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.altavan.driverecorder.R;
import com.altavan.driverecorder.gpsplayer.GpsVideoPlayerActivity;
import com.altavan.driverecorder.model.FileBean;
import com.altavan.driverecorder.utils.IntentUtils;

import java.util.List;

public class LocalMediaPreViewAdapter extends PagerAdapter implements View.OnClickListener {
    private List<FileBean> mDatas;
    private Context mContext;

    public LocalMediaPreViewAdapter(Context mContext, List<FileBean> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }// end method

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = View.inflate(mContext, R.layout.view_localmedia_preview_item, null);
        ImageView imageView = v.findViewById(R.id.iv_bg);
        FileBean fileBean = mDatas.get(position);
        Glide.with(mContext).load(fileBean.getFpath()).into(imageView);

        if (fileBean.isVideo()) {
            v.findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.iv_play).setVisibility(View.GONE);
        }

        container.addView(v);

        v.setClickable(true);
        // The view id doubles as the list index read back in onClick.
        v.setId(position);
        v.setOnClickListener(this);
        return v;
    }// end method

    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }// end method

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == o;
    }// end method

    @Override
    public void onClick(View view) {
        FileBean fileBean = mDatas.get(view.getId());
        if (fileBean == null) {
            return;
        }
        if (fileBean.isVideo()) {

            // Failures while opening the player are printed and otherwise ignored.
            try {
                GpsVideoPlayerActivity.open(mContext, fileBean.getFpath());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("456456", "onClick:  ----------------  gpsModel != null && gpsModel.length > 0 ");
        } else {
            IntentUtils.imgDetails(mContext, fileBean.getFpath());
        }
    }// end method

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged drop and re-instantiate every page
        // instead of keeping existing ones.
        return POSITION_NONE;
    }
}
