/*
 * FrameLayout that sizes one side from the other using mShowRatio as width over height. When the
 * chosen side (ratioSide: 0 for width, 1 for height) has an exact spec, the other side is derived
 * from it. Children are then measured exactly to the padded inner box; otherwise normal
 * FrameLayout measuring applies.
 */
package com.altavan.driverecorder.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.altavan.driverecorder.R;

public class RatioFrameLayout extends FrameLayout {
	public static final int RELATIVE_WIDTH = 0;
	public static final int RELATIVE_HEIGHT = 1;

	public float mShowRatio = 0f;
	public int mRelative = RELATIVE_WIDTH;

	public RatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
						R.styleable.RatioFrameLayout);
		mRelative = a.getInt(R.styleable.RatioFrameLayout_ratioSide,
						RELATIVE_WIDTH);
		mShowRatio = a.getFloat(R.styleable.RatioFrameLayout_ratioValue, 0f);
		a.recycle();
	}

	public RatioFrameLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY && mRelative == RELATIVE_WIDTH) {
			int specWidth = MeasureSpec.getSize(widthMeasureSpec);
			// Rounds to the nearest pixel: width 1001 with ratio 3 gives 333.67 + 0.5, truncated
			// to 334. With padding of 10 on every side, children get 981 by 314.
			int targetHeight = (int) (specWidth / mShowRatio + 0.5f);
			int childWidth = specWidth - getPaddingLeft() - getPaddingRight();
			int childHeight = targetHeight - getPaddingTop()
							- getPaddingBottom();
			setMeasuredDimension(specWidth, targetHeight);
			measureChildren(
							MeasureSpec.makeMeasureSpec(childWidth,
											MeasureSpec.EXACTLY), MeasureSpec
											.makeMeasureSpec(childHeight,
															MeasureSpec.EXACTLY));
		} else if (heightMode == MeasureSpec.EXACTLY
						&& mRelative == RELATIVE_HEIGHT) {
			int specHeight = MeasureSpec.getSize(heightMeasureSpec);
			// Height 600 with ratio 1.5 gives 900.5, which is truncated to 900.
			int targetWidth = (int) (specHeight * mShowRatio + 0.5f);
			int childWidth = targetWidth - getPaddingLeft() - getPaddingRight();
			int childHeight = specHeight - getPaddingTop()
							- getPaddingBottom();
			setMeasuredDimension(targetWidth, specHeight);
			measureChildren(
							MeasureSpec.makeMeasureSpec(childWidth,
											MeasureSpec.EXACTLY), MeasureSpec
											.makeMeasureSpec(childHeight,
															MeasureSpec.EXACTLY));
		} else {
			// An AT_MOST or UNSPECIFIED spec on the chosen side falls through to here, and the
			// ratio is ignored.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
