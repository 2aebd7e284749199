/*
 * A title row that toggles a popup list of the titles added to it; choosing an entry shows that
 * title and passes its index to the listener. The popup and its adapter are built from mMenuTitles
 * on the first click, so titles are meant to be added before then. setCurrentView is also the path
 * for selecting an item from code, and it notifies the listener the same way.
 */
package com.altavan.driverecorder.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.utils.DUtils;
import com.altavan.driverecorder.utils.MLog;

import java.util.ArrayList;
import java.util.List;

//弹出菜单
public class SimpleSwitchMenu extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<String> mMenuTitles;
    private ListPopupWindow mPopupWindow;
    private View mAnchorView;
    private OnSimpleSwitchListener mListener;
    /**
     * Starts at 1 and changes only through setCurrentView; it is not derived from the title
     * currently shown.
     */
    private int currentIndex = 1;


    TextView mTvTitle;
    public interface OnSimpleSwitchListener {
        void  onSimpleSwitch(int pos);
    }

    public SimpleSwitchMenu(Context context) {
        this(context, null);
    }

    public SimpleSwitchMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_simple_switch_menu, this);
        mTvTitle = findViewById(R.id.tv_title);
        setClickable(true);
        setOnClickListener(this);
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    /**
     * 添加菜单文字
     */
    public void addMenuTitle(String title) {
        if (title == null) {
            return;
        }

        if (mMenuTitles == null) {
            mMenuTitles = new ArrayList<>();
        }
        mTvTitle.setText(title);
        mMenuTitles.add(title);
    }


    @Override
    public void onClick(View v) {
        if (mPopupWindow == null) {
            mPopupWindow = new ListPopupWindow(getContext());
            mPopupWindow.setAdapter(new ArrayAdapter<>(getContext(), R.layout.view_simple_switch_menu_item, R.id.tv_title, mMenuTitles));
            mPopupWindow.setOnItemClickListener(this);
            Point point = DUtils.getScreenSize(getContext());
            mPopupWindow.setContentWidth(point.x);
            mPopupWindow.setForceIgnoreOutsideTouch(true);
        }

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.setAnchorView(mAnchorView != null ? mAnchorView : v);
            mPopupWindow.show();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MLog.log("onItemClick:" + position);
        setCurrentView(position);
    }

    /**
     * index must lie within the added titles, since mMenuTitles.get is called with it. The popup
     * is dismissed, the title is updated, and the listener is notified even when the call comes
     * from code.
     */
    public void setCurrentView(int index) {
        currentIndex = index;
        String title = mMenuTitles.get(index);

        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }

        mTvTitle.setText(title);
        if (mListener != null)
            mListener.onSimpleSwitch(index);
    }

    public void close(){
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }

    }


    /**
     * 设置监听器
     */
    public void setOnSimpleSwitchListener(OnSimpleSwitchListener listener) {
        mListener = listener;
    }
}
