// Stand-in for XBanner (com.stx.xhb.xbanner, github xiaohaibin/XBanner), which no registry reached here serves:
// the members CamConnFragment uses. A ViewPager of one ImageView per model, filled by the XBannerAdapter, with indicator
// points, auto-play and page changes reported with the model's position. Tips (null in the app) are not shown.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each model as an ImageView page filled by the XBannerAdapter. When hand-looping is on and
 * there are two or more models, the pager holds 1000 pages per model and starts at the middle one
 * of the first model. Every position is reported modulo the model count, so a swipe can wrap
 * either way. Auto-play moves one page ahead on the main thread, wrapping at the last page, and
 * reposts itself each time until stopAutoPlay. Each call to setData, setHandLoop or loadImage
 * rebuilds the pages and goes back to the first model.
 */
public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private static final int LOOP = 1000; // 循环: pages per model when the pager wraps around
    private final ViewPager pager;
    private final LinearLayout points;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> models = new ArrayList<>();
    private XBannerAdapter adapter;
    private ViewPager.OnPageChangeListener listener;
    private int autoPlayTime = 5000;
    private boolean handLoop;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            handler.postDelayed(this, autoPlayTime);
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        points = new LinearLayout(context);
        points.setGravity(Gravity.CENTER);
        addView(points, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null && !models.isEmpty()) listener.onPageScrolled(real(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (models.isEmpty()) return;
                selectPoint(real(position));
                if (listener != null) listener.onPageSelected(real(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setData(List<?> models, List<String> tips) {
        this.models = models;
        points.removeAllViews();
        int size = Math.round(6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < models.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            points.addView(new View(getContext()), lp);
        }
        refresh();
    }

    public void setPointsIsVisible(boolean visible) {
        points.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAutoPalyTime(int autoPlayTime) {
        this.autoPlayTime = autoPlayTime;
    }

    /** Whether a swipe past the last page goes on to the first (and back). */
    public void setHandLoop(boolean handLoop) {
        this.handLoop = handLoop;
        refresh();
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(autoPlay);
        handler.postDelayed(autoPlay, autoPlayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlay);
    }

    private boolean looping() {
        return handLoop && models.size() > 1;
    }

    private int real(int position) {
        return position % models.size();
    }

    // 重建页面 with the current models, adapter and loop mode, back on the first model
    private void refresh() {
        pager.setAdapter(new Pages());
        pager.setCurrentItem(looping() ? models.size() * (LOOP / 2) : 0, false);
        if (!models.isEmpty()) selectPoint(0);
    }

    private void selectPoint(int position) {
        for (int i = 0; i < points.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xffffffff : 0x80ffffff);
            points.getChildAt(i).setBackground(dot);
        }
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return looping() ? models.size() * LOOP : models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(view);
            if (adapter != null) adapter.loadBanner(XBanner.this, models.get(real(position)), view, real(position));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
