/*
 * ViewPager that ignores swipe gestures while scrollble is false, its initial value, and always
 * jumps to a page without animation.
 */
package com.altavan.driverecorder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 无法左右滑动的ViewPager,如果要实现 可以左右滑动，请把scrollble设置为true.
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * true 可左右滑动 外，其余滑动逻辑和系统一致。
     * <p> false 无法左右滑动。
     */
    private boolean scrollble = false;

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false from both touch methods means the pager neither consumes nor intercepts
        // touches, so its children still receive them.
        if (!scrollble)
            return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollble)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 切换页面时不使用平滑滚动。
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item,false);
    }

}
