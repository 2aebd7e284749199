/*
 * Shows one page of a three-step guide chosen by the index argument: its tip text, a cover image
 * loaded with Glide, a counter such as 2/3, and a button labelled finish on the last page and next
 * otherwise. A click on the button passes the page index to the registered listener, which decides
 * what happens next.
 */
package com.altavan.driverecorder.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.altavan.driverecorder.R;

public class GuideFragment extends Fragment {


    private static final String EX_INDEX = "index";
    /**
     * Number of pages; both the counter and the last-page test derive from it.
     */
    public static final int STEP_COUNT = 3;
    private int mIndex;
    private OnNextStepClickListener mListener;

    ImageView mIvCover;
    TextView mTvTip;
    Button mBtnNext;
    TextView mTvIndex;

    public static GuideFragment get(int index) {
        GuideFragment fragment = new GuideFragment();
        Bundle arg = new Bundle();
        arg.putInt(EX_INDEX, index);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        Bundle arg = getArguments();
        if (arg != null) {
            mIndex = arg.getInt(EX_INDEX);
            // Index 2 equals STEP_COUNT - 1, so only the third page gets the finish label.
            mBtnNext.setText(mIndex == STEP_COUNT - 1 ? R.string.guide_finish : R.string.next_step);
            int coverResId = R.mipmap.ic_guide_1;
            int tipResId = R.string.guide_step_1;
            switch (mIndex) {

                // Any index other than 1 or 2 falls through to case 0 and keeps the first page's
                // image and tip, though the counter still shows index + 1.
                default:
                case 0:


                    break;
                case 1:
                    coverResId = R.mipmap.ic_guide_2;
                    tipResId = R.string.guide_step_2;
                    break;
                case 2:
                    coverResId = R.mipmap.ic_guide_3;
                    tipResId = R.string.guide_step_3;
                    break;
            }
            mTvTip.setText(tipResId);
            // Index 0 shows 1/3, index 2 shows 3/3.
            mTvIndex.setText((mIndex + 1) + "/" + STEP_COUNT);
            Glide.with(getContext()).load(coverResId).into(mIvCover);
        }
    }


    public void setOnNextStepClickListener(OnNextStepClickListener onNextStepClickListener) {
        mListener = onNextStepClickListener;
    }

    /**
     * Does nothing until a listener is set; without arguments mIndex stays 0.
     */
    public void onClick() {
        if (mListener != null) {
            mListener.onNextStep(mIndex);
        }
    }

    public interface OnNextStepClickListener {
        void onNextStep(int stepIndex);
    }
}
