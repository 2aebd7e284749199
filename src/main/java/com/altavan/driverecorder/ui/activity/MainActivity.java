/*
 * Main screen that holds three pages (camera connection, album, settings) in a ViewPager, kept in
 * step with a custom tab widget in both directions. onCreate binds the views, registers on the
 * event bus, builds the pages, requests storage permission, starts Wi-Fi listening, creates
 * MainPresenter and checks camera parameters. Fragments and this activity talk through
 * MessageEvent tags: it posts 4, 5 and 6 for delete, download and album selection, and posts 16
 * and 17 for Wi-Fi changes. It receives 2 and 3 to show or hide the media operation bar, and 22
 * for an SD card error.
 */
package com.altavan.driverecorder.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.app.DriveApp;
import com.altavan.driverecorder.camera.CameraParamPresenter;
import com.altavan.driverecorder.helper.WifiStateHelper;
import com.altavan.driverecorder.interfaces.WifiStateChangeListener;
import com.altavan.driverecorder.model.MessageEvent;
import com.altavan.driverecorder.presenter.MainPresenter;
import com.altavan.driverecorder.presenter.impl.MainView;
import com.altavan.driverecorder.ui.FrgPagerAdapter;
import com.altavan.driverecorder.ui.camera.SCamera;
import com.altavan.driverecorder.ui.fragment.AlbumFragment;
import com.altavan.driverecorder.ui.fragment.CamConnFragment;
import com.altavan.driverecorder.ui.fragment.PreferenceFragment;
import com.altavan.driverecorder.ui.widget.CustomTabWidget;
import com.altavan.driverecorder.utils.DisplayUtils;
import com.altavan.driverecorder.utils.EventBusUtils;
import com.altavan.driverecorder.utils.MLog;
import com.altavan.driverecorder.utils.ToastTool;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements CustomTabWidget.OnTabSelectListener, WifiStateChangeListener, MainView {
    CustomTabWidget mTabGround;
    ViewPager mViewPager;
    View mMediaOperate;
    View mDownloadView;
    /**
     * Time in milliseconds of the last back press that reached the exit check; 0 until the first
     * one.
     */
    private long mOldExitTime;
    private FrgPagerAdapter mPagerAdapter;
    private WifiStateHelper mWifiStateHelper;
    private MainPresenter mMainPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Registered so onMessageEvent receives events; unregistered in onDestroy.
        EventBusUtils.register(this);

        // 设置状态栏黑色图标
        DisplayUtils.setStatusBarIconDark(this, true);

        mTabGround.setOnTabSelectListener(this);
        // Highlights the first tab to match the pager's starting item 0.
        mTabGround.setCurrentTabPost(0);

        mPagerAdapter = new FrgPagerAdapter(getSupportFragmentManager());
        // Order of adding sets the page indexes 0, 1, 2, which must match the tab positions;
        // onTabSelect treats 1 as the album.
        mPagerAdapter.addFragment(new CamConnFragment());
        mPagerAdapter.addFragment(new AlbumFragment());
        mPagerAdapter.addFragment(new PreferenceFragment());
        mViewPager.setAdapter(mPagerAdapter);
        // With exactly three pages, a limit of 3 keeps every fragment alive while swiping.
        mViewPager.setOffscreenPageLimit(3); // 不要销毁fragment

        getPermission();

        mWifiStateHelper = new WifiStateHelper(this, MainActivity.this);
        // Started here and stopped in onDestroy; while running, this activity gets connect and
        // disconnect callbacks.
        mWifiStateHelper.startListen();

        initEvent();
        checkFirmware();
        checkParam();
    }

    /**
     * 检查固件更新
     */
    private void checkFirmware() {
        // The null check keeps a single presenter, which onDestroy releases.
        if (mMainPresenter == null) {
            mMainPresenter = new MainPresenter(this, this);
        }
    }

    /**
     * 检查参数
     */
    private void checkParam() {
        // Parameters are checked only when SCamera.isConnection returns false.
        if (!SCamera.isConnection(this)) {
            new CameraParamPresenter(this).checkParams();
        }
    }

    /**
     * 权限
     */
    private void getPermission() {
        // 授权
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    // Shows the library's explanation dialog when it asks for a rationale before
                    // requesting again.
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(MainActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        MLog.log("拥有读写存储权限");
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                })
                .start();
    }

    private void initEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes move the tab highlight, and onTabSelect moves the pager on tab taps, so
                // the two stay in step.
                mTabGround.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
        // Selecting the album tab also posts tag 6.
        if (position == 1) {
            EventBusUtils.post(new MessageEvent(6, null));
        }
    }


    /**
     * The download and delete buttons only post tags 5 and 4; the work is done by subscribers
     * elsewhere.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_download:

                EventBusUtils.post(new MessageEvent(5, null));
                break;
            case R.id.iv_delete:
                EventBusUtils.post(new MessageEvent(4, null));
                break;
        }
    }


    /**
     * Runs on the main thread because it changes view visibility. Tags 2 and 3 expect a Boolean in
     * obj; tag 3 toggles only the operation bar, and tag 2 toggles both the bar and the download
     * button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.tag) {
            case 3:
                mMediaOperate.setVisibility((Boolean) messageEvent.obj ? View.VISIBLE : View.GONE);

                break;
            case 2:
                Log.d("tag_ying", "onMessageEvent:  ------------32432--------   受到选择器消息   "+messageEvent.tag);
                mMediaOperate.setVisibility((Boolean) messageEvent.obj ? View.VISIBLE : View.GONE);
                mDownloadView.setVisibility((Boolean) messageEvent.obj ? View.VISIBLE : View.GONE);
                break;
            case 22:
                // Clears the app-wide SD card flag and tells the user.
                DriveApp.HasSDCard = false;
                ToastTool.showShort(this, R.string.SDError);
                break;

        }

    }

    /**
     * 是否是首页
     */
    public boolean isFristPage() {
        // True when the pager shows page 0, the camera connection page.
        return mViewPager.getCurrentItem() == 0;
    }

    @Override
    public void onBackPressed() {
        // While the operation bar is visible, back only posts tags 3 and 2 with false. This
        // activity's own subscriber then hides the bar and the download button, and the press goes
        // no further.
        if (mMediaOperate.isShown()) {
            Log.d("tag_ying", "onBackPressed:  -------------   ?????");
            EventBusUtils.post(new MessageEvent(3, false));
            EventBusUtils.post(new MessageEvent(2, false));
            return;
        }
        // Next, back from any other page returns to page 0 instead of exiting.
        if (mViewPager != null) {
            if (mViewPager.getCurrentItem() != 0) {
                mViewPager.setCurrentItem(0);
                return;
            }
        }
        // 双击退出应用
        long diff = System.currentTimeMillis() - mOldExitTime;
        // Two presses 1500 ms apart exit; 2500 ms apart just show the tip again. On the very first
        // press the difference from 0 is huge, so it toasts.
        if (diff > 0 && diff < 2000) {
            super.onBackPressed();
        } else {
            ToastTool.showShort(this, getString(R.string.exittip));
        }
        // Updated after both branches, so every press starts a new two-second window.
        mOldExitTime = System.currentTimeMillis();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Pairs with startListen in onCreate.
        mWifiStateHelper.stopListen();
        if (mMainPresenter != null) {
            mMainPresenter.release();
        }
    }

    @Override
    public void disconnect() {
        // Wi-Fi callbacks are rebroadcast as tag 16 for disconnect and 17 for connect.
        EventBusUtils.post(new MessageEvent(16, null));
    }

    @Override
    public void connect() {
        EventBusUtils.post(new MessageEvent(17, null));
    }

    @Override
    public void onNetWorkStatus(int flag) {

    }
}
