/*
 * Settings row that inflates view_preference_sub into itself and uses XML attributes to set its
 * title and description and to choose whether the description, switch and arrow are shown. Tapping
 * anywhere on the row flips the switch when it is visible, then calls the listener passed to
 * setCutsomOnClickListener. A caller-set index can be stored for telling rows apart.
 */
package com.altavan.driverecorder.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.altavan.driverecorder.R;

public class PreferenceSubWidget extends LinearLayout implements
		View.OnClickListener {

	private TextView mTvTitle;
	private TextView mTvDesc;
	private Switch mSwitch;
	private ImageView mIvMoreArrow;
	/**
	 * Receives row clicks after the switch has toggled; the view passed in is this row.
	 */
	private OnClickListener mClickListener;
	private int mIndex;

	public PreferenceSubWidget(Context context) {
		this(context, null);
	}

	public PreferenceSubWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_preference_sub, this);
		TypedArray typed = context.obtainStyledAttributes(attrs,
				R.styleable.PreferenceSubWidget);
		boolean showSwitch = typed.getBoolean(R.styleable.PreferenceSubWidget_pswWithSwitch, false);
		boolean showDesc = typed.getBoolean(R.styleable.PreferenceSubWidget_pswWithDesc, false);
		boolean showArrow = typed.getBoolean(R.styleable.PreferenceSubWidget_pswWithMore, false);
		String title = typed.getString(R.styleable.PreferenceSubWidget_pswTitle);
		String desc = typed.getString(R.styleable.PreferenceSubWidget_pswDesc);
		typed.recycle();
		mTvTitle = findViewById(R.id.tv_title);
		mTvDesc = findViewById(R.id.tv_desc);
		mSwitch = findViewById(R.id.s_switch);
		mIvMoreArrow = findViewById(R.id.iv_more_arrow);

		mTvDesc.setVisibility(showDesc ? View.VISIBLE : View.GONE);
		mSwitch.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
		mIvMoreArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
		// Null attribute strings become empty text rather than leaving the layout's default.
		setDesc(desc);
		setTitle(title);
		// The row listens to itself, so an outside setOnClickListener would replace this listener
		// and stop the switch toggling.
		setOnClickListener(this);
	}

	public void setTitle(String title) {
		mTvTitle.setText(title == null ? "" : title);
	}

	public void setDesc(String desc) {
		mTvDesc.setText(desc == null ? "" : desc);
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}

	public boolean isChecked() {
		boolean checked = false;
		// A hidden switch reads as unchecked, whatever state it actually holds.
		if (mSwitch.getVisibility() == VISIBLE) {
			checked = mSwitch.isChecked();
		}
		return checked;
	}

	public void setChecked(boolean checked) {
		// Applies even while the switch is hidden.
		mSwitch.setChecked(checked);
	}

	@Override
	public void onClick(View v) {
		if (mSwitch.getVisibility() == VISIBLE) {
			mSwitch.setChecked(!mSwitch.isChecked());
		}
		if (mClickListener != null) {
			mClickListener.onClick(v);
		}
	}

	public void setCutsomOnClickListener(OnClickListener listener) {
		mClickListener = listener;
	}
}
