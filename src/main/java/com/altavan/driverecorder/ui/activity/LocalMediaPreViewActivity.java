/*
 * Shows local images or videos in a swipeable pager and lets the user share or delete the one on
 * screen. onCreate reads the start index and media type from the intent, binds the views, hands
 * the shared mDatas list to the adapter and asks LocalMediaPresenter for media of that type. The
 * loaded files arrive through onShowMedia, which appends them to mDatas. onPageSelected keeps
 * mCurrentPosition and the "n/total" title in step, and share and delete both act on the entry at
 * mCurrentPosition.
 */
package com.altavan.driverecorder.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.gpsparser.GPSModel;
import com.altavan.driverecorder.model.FileBean;
import com.altavan.driverecorder.model.MessageEvent;
import com.altavan.driverecorder.presenter.LocalMediaPresenter;
import com.altavan.driverecorder.presenter.impl.LocalMediaView;
import com.altavan.driverecorder.ui.adapter.LocalMediaPreViewAdapter;
import com.altavan.driverecorder.utils.EventBusUtils;
import com.altavan.driverecorder.utils.FileUtils;
import com.altavan.driverecorder.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片视频预览界面
 */
public class LocalMediaPreViewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, LocalMediaView {

    /**
     * Intent extra keys for the start index and the media type; both default to 0 when absent.
     */
    public static final String EXTRA_CURRENT_POSITOIN = "extra_current_positoin";
    public static final String EXTRA_MEDIA_TYPE = "extra_media_type";
    TextView mTitleTv;
    ViewPager mViewPager;
    /**
     * The adapter is given this same list instance, so changes here followed by
     * notifyDataSetChanged show up in the pager; reassigning the field would cut that link.
     */
    private List<FileBean> mDatas = new ArrayList<>();
    private LocalMediaPreViewAdapter mAdapter;
    private LocalMediaPresenter mLocalMediaPresenter;
    /**
     * Index into mDatas of the page on screen, set from the intent and then by onPageSelected.
     */
    private int mCurrentPosition;
    private int mMediaType;
    private Unbinder mUnbinder;

    public static GPSModel[] gpsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_media_pre_view);
        mCurrentPosition = getIntent().getIntExtra(EXTRA_CURRENT_POSITOIN, 0);
        mMediaType = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, 0);
        // Binding must run before the next lines, because mViewPager and mTitleTv stay null until
        // it does.
        mUnbinder = ButterKnife.bind(this);
        mAdapter = new LocalMediaPreViewAdapter(this, mDatas);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        mLocalMediaPresenter = new LocalMediaPresenter(this);
        mLocalMediaPresenter.getLocalMedia(mMediaType);

        //设置当前浏览的图片位置
        mViewPager.setCurrentItem(mCurrentPosition);

    }

    /**
     * Wired by the binding class to the back, share and delete buttons; other ids fall through
     * unhandled.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_delete:
                delete();
                break;
        }
    }

    /**
     * 删除图片、视频
     */
    private void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.isDelete);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the file on disk first, then its list entry, so the index still points
                // at the right item when the path is read.
                FileUtils.delete(mDatas.get(mCurrentPosition).getFpath());
                mDatas.remove(mCurrentPosition);
                mAdapter.notifyDataSetChanged();
                // The title is read from the pager after the change; with 5 items and index 2
                // deleted, it shows "3/4" if the pager stays on 2.
                mTitleTv.setText(mViewPager.getCurrentItem() + 1 + "/" + mDatas.size());
                Log.d("454321312", "onClick:  -----------------------   发送");
                EventBusUtils.post(new MessageEvent(9, false));

                // Closes the screen once the last entry is gone, since nothing is left to show.
                if (mDatas.size() == 0) {
                    finish();
                }
            }
        });
        // Cancel has no listener, so it only dismisses the dialog and nothing is deleted.
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.show();
    }

    /**
     * 分享
     */
    private void share() {
        IntentUtils.share(this, mDatas.get(mCurrentPosition).isImage(), mDatas.get(mCurrentPosition).getFpath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view fields and click listeners set up by the binding.
        mUnbinder.unbind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The title is 1-based: position 0 of 5 items shows "1/5".
        mTitleTv.setText(position + 1 + "/" + mDatas.size());
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onShowMedia(List<FileBean> files) {
        // The total comes from the incoming list, and the starting index comes from the intent.
        mTitleTv.setText(mCurrentPosition + 1 + "/" + files.size());
        mDatas.addAll(files);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int showMediaType() {
        // Gives the presenter the media type read from the intent.
        return mMediaType;
    }


}
