/*
 * Tab bar that wraps each child declared in XML in an equal-width, clickable FrameLayout tagged
 * with its index, and draws a line under the selected item. Selecting a tab, by click or
 * setCurrentTab, marks only that item selected and copies its bounds into mSelectItemRect for the
 * indicator. The listener is notified only when the index differs from the last one it was told.
 * Disabled or non-visible items cannot be selected.
 */
package com.altavan.driverecorder.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.utils.DUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的TabWidget
 */
@SuppressWarnings("unused")
public class CustomTabWidget extends LinearLayout implements View.OnClickListener {
	private final static String TAG = "TabWidget";
	/**
	 * The original XML children in order; a wrapper's tag is the index into this list.
	 */
	private List<View> mItemViews;

	/**
	 * Last index reported to the listener. It only advances while a listener is set, so a listener
	 * added later still hears the next selection.
	 */
	private int mLastIndex = -1;
	private boolean isShowSelectLine = true;
	private OnTabSelectListener mSelectListener;
	/**
	 * Current selection, -1 until a tab is selected; setShowSelectLine reuses it to recompute the
	 * indicator.
	 */
	private int mSelectIndex = -1;
	private boolean CanClickable = false;

	public CustomTabWidget(Context context) {
		this(context, null);
	}

	public CustomTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTabWidget);
		float mTabIndicatorWidth = mArray.getDimensionPixelSize(R.styleable.CustomTabWidget_ctwLineWidth,
						DUtils.dip2Px(getContext(), 2));
		int lineColor = mArray.getColor(R.styleable.CustomTabWidget_ctwLineColor, Color.BLACK);
		mArray.recycle();
		// LinearLayout skips onDraw when it has no background; without this call the indicator
		// line would never draw.
		setWillNotDraw(false);
		mSelectItemRect = new Rect();
		mPaint = new Paint();
		mPaint.setColor(lineColor);
		mPaint.setStrokeWidth(mTabIndicatorWidth);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loadItemViews();
	}

	private void loadItemViews() {
		int childCount = getChildCount();
		if (childCount <= 0) {
			return;
		}
		if (mItemViews == null) {
			mItemViews = new ArrayList<View>();
		}
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (childView != null) {
				mItemViews.add(childView);
			}
		}
		// Children are moved out and rewrapped below, so getChildAt(i) afterwards returns the
		// wrapper, not the original item.
		removeAllViews();
		for (int i = 0; i < mItemViews.size(); i++) {
			View itemView = mItemViews.get(i);
			if (itemView == null) {
				continue;
			}
			final FrameLayout frameLayout = new FrameLayout(getContext());
			// Zero width with weight 1 gives each wrapper an equal share. For example, four tabs
			// in a 400 px bar without padding get 100 px each.
			LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
			frameParams.weight = 1;
			frameLayout.setLayoutParams(frameParams);

			final ViewGroup.LayoutParams originParams = itemView.getLayoutParams();
			// The item keeps its own width and height and is centred inside its wrapper.
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(originParams);
			flp.gravity = Gravity.CENTER;
			frameLayout.addView(itemView, flp);

			frameLayout.setClickable(true);
			frameLayout.setTag(i);
			frameLayout.setOnClickListener(this);
			addView(frameLayout);
		}

	}

	private Rect mSelectItemRect;
	private Paint mPaint;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawSelectLine(canvas);
	}

	private void drawSelectLine(Canvas canvas) {
		if (canvas == null || !isShowSelectLine) {
			return;
		}
		int startX = mSelectItemRect.left;
		int stopX = mSelectItemRect.right;
		// Raise the line by half its stroke so it sits fully inside the view: height 100 and
		// stroke 4 give y 98, covering 96 to 100. The rect is empty until a tab is selected, so
		// the line has zero length before then.
		float startY = (getHeight() - mPaint.getStrokeWidth() / 2);
		canvas.drawLine(startX, startY, stopX, startY, mPaint);
	}

	@Override
	public void onClick(View v) {
		Integer tag = (Integer) v.getTag();
		setCurrentTab(tag);
	}

	public void setCanClickable(boolean canClickable) {
		this.CanClickable = canClickable;
	}

	public void setShowSelectLine(boolean showSelectLine) {
		this.isShowSelectLine = showSelectLine;
		setCurrentTab(mSelectIndex);
		postInvalidate();
	}

	private boolean selectItemView(int index) {
		if (!checkItemViews(index)) {
			return false;
		}
		View currentView = mItemViews.get(index);
		// Hidden or disabled tabs are refused before any selection state changes.
		if (!currentView.isEnabled() || currentView.getVisibility() != VISIBLE) {
			return false;
		}
		for (View view : mItemViews) {
			view.setSelected(false);
		}
		mSelectIndex = index;
		if (currentView != null) {
			currentView.setSelected(true);
			if (isShowSelectLine) {
				currentView.getDrawingRect(mSelectItemRect);
				// The rect starts in the item's own coordinates. Offsetting maps it through the
				// wrapper into this bar, so the line spans the item rather than the whole wrapper.
				offsetDescendantRectToMyCoords(currentView, mSelectItemRect);
				postInvalidate();
			}
			return true;
		}
		return false;
	}

	private boolean checkItemViews(int index) {
		return (mItemViews != null && mItemViews.size() > 0 && index >= 0 && index < mItemViews.size());
	}

	public void setCurrentTab(int index) {
		if (selectItemView(index)) {
			if (mSelectListener != null) {
				if (mLastIndex != index) {
					mSelectListener.onTabSelect(index);
					mLastIndex = index;
				}
			}
		}
	}

	/**
	 * Runs the selection later on the UI thread via post, so it may be called from any thread.
	 */
	public void setCurrentTabPost(final int index) {
		post(new Runnable() {
			@Override
			public void run() {
				setCurrentTab(index);
			}
		});
	}

	public void setItemVisibility(int index, boolean visible) {
		setItemVisibility(index, visible, true);
	}

	/**
	 * With setItemViewVisible true only the inner item changes, so its wrapper keeps its weighted
	 * slot as blank space. With false the wrapper is hidden too, and the remaining tabs share its
	 * width.
	 */
	public void setItemVisibility(int index, boolean visible, boolean setItemViewVisible) {
		if (!checkItemViews(index)) {
			return;
		}
		if (!setItemViewVisible) {
			View parentView = getChildAt(index);
			if (parentView != null) {
				parentView.setVisibility(visible ? VISIBLE : GONE);
			}
		}
		View itemView = mItemViews.get(index);
		if (itemView != null)
			itemView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		mSelectListener = listener;
	}

	public interface OnTabSelectListener {
		void onTabSelect(int index);
	}
}
