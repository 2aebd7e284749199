/*
 * Hosts the album screen, which switches between two child MediaFragment pages, local recordings
 * and recordings on the camera, through a two-title SimpleSwitchMenu. Menu index 0 shows the local
 * page and index 1 the camera page. Switching to the camera page also calls
 * DriveRecorder.take(false) and then asks for playback mode. The select icon toggles a selection
 * state that goes out over EventBus with tag 3 for the local page or tag 2 for the camera page,
 * and incoming events with those tags keep the icon in step. EventBus registration starts in
 * initFragment and ends in onDestroy.
 */
package com.altavan.driverecorder.ui.fragment;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.camera.ISCameraCallBack;
import com.altavan.driverecorder.camera.SCResponse;
import com.altavan.driverecorder.model.MessageEvent;
import com.altavan.driverecorder.ui.widget.SimpleSwitchMenu;
import com.altavan.driverecorder.utils.EventBusUtils;
import com.altavan.driverecorder.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AlbumFragment extends SBaseFragment implements SimpleSwitchMenu.OnSimpleSwitchListener {

    @BindView(R.id.iv_select)
    ImageView mSelectView;
    @BindView(R.id.s_switch)
    SimpleSwitchMenu mSwitchMenu;
    @BindView(R.id.actionbar)
    FrameLayout mActionbar;
    /**
     * List order is the reverse of the menu order: entry 0 is the camera page, shown for menu
     * index 1, and entry 1 is the local page, shown for menu index 0.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Holds the last value passed to setUserVisibleHint, so only a visible album reacts to tag 16.
     */
    private boolean isVisible;

    @Override
    public void bindRootView(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        EventBusUtils.register(this);
        // The title order fixes the menu indexes that onSimpleSwitch, canChoose and isLocal rely
        // on: 0 is local video and 1 is camera video.
        mSwitchMenu.addMenuTitle(getString(R.string.local_video));
        mSwitchMenu.addMenuTitle(getString(R.string.cam_video));

        mSwitchMenu.setOnSimpleSwitchListener(this);
        mSwitchMenu.setAnchorView(mActionbar);
        Log.d("tag_ying", "initFragment:  -----------------------   初始化相册页");
        //创建Fragment
        mFragments.add(MediaFragment.newInstance(MediaFragment.TYPE_CAMERA));
        mFragments.add(MediaFragment.newInstance(MediaFragment.TYPE_LOCAL));


        // Runs after the listener and both list entries are in place, so any switch callback the
        // menu fires from here can index mFragments. It selects index 1, the camera page.
        mSwitchMenu.setCurrentView(1);
    }


    @Override
    public int getFragmentView() {
        return R.layout.frg_album;
    }

    @OnClick(R.id.iv_select)
    public void onClick(View view) {
        Log.d("tag_ying111", "onClick:  ------------------   选择媒体库");
        // Flips the icon's own selected state and passes the new value on, so each tap alternates
        // between true and false.
        view.setSelected(!view.isSelected());
        canChoose(view.isSelected());
    }

    private void canChoose(boolean selected) {
        // Tag 3 goes with the local page (index 0) and tag 2 with the camera page. For example, a
        // tap on the camera page while the icon is off posts tag 2 with true.
        if (mSwitchMenu.getCurrentIndex() == 0) {
            EventBusUtils.post(new MessageEvent(3, selected));
        } else {
            EventBusUtils.post(new MessageEvent(2, selected));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        if (!isVisibleToUser) {
            // This can run before the views are bound, hence the null check. Hiding the album
            // closes the menu.
            if (mSwitchMenu != null)
                mSwitchMenu.close();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        switch (event.tag) {
            case 2:
            case 3:
                Log.d("tag_ying", "onMessageEvent:  -------2332----------   收到 选择器消息  " + event.tag);
                // event.obj must be a Boolean for these tags; a null or any other type throws
                // here. The events this fragment posts itself, from canChoose and onSimpleSwitch,
                // also arrive here.
                mSelectView.setSelected((Boolean) event.obj);
                break;
            case 16:
                // Only a visible album shows the disconnect toast and falls back to the local page
                // at index 0.
                if (isVisible) {
                    ToastTool.showShort(getContext(), R.string.disconnect_from_the_camera);
                    mSwitchMenu.setCurrentView(0);
                }
        }
    }

    public boolean isLocal() {

        // True while the menu is on index 0, the local page.
        return mSwitchMenu.getCurrentIndex() == 0;
    }

    @Override
    public void onSimpleSwitch(int index) {
        if (index == 0) {

            // Each child page is added to the container only once, under a fixed tag. Later
            // switches find it by that tag and only hide and show it.
            if (getChildFragmentManager().findFragmentByTag("local") == null) {
                Log.d("45312999999", "onSimpleSwitch:  ----------本地录像-------------  创建新实例");
                getChildFragmentManager().beginTransaction().add(R.id.container, mFragments.get(1), "local").commit();
            }
            getChildFragmentManager().beginTransaction().hide(mFragments.get(0)).commit();
            getChildFragmentManager().beginTransaction().show(mFragments.get(1)).commit();


            mSelectView.setImageResource(R.drawable.ic_local_selector);
        } else if (index == 1) {

            if (getChildFragmentManager().findFragmentByTag("camera") == null) {
                Log.d("45312999999", "onSimpleSwitch:  ----------相机录像-------------  创建新实例");
                getChildFragmentManager().beginTransaction().add(R.id.container, mFragments.get(0), "camera").commit();
            }

            mSelectView.setImageResource(R.drawable.ic_download_selector);

            getChildFragmentManager().beginTransaction().hide(mFragments.get(1)).commit();
            getChildFragmentManager().beginTransaction().show(mFragments.get(0)).commit();
            // On entering the camera page, tags 10010 and 19 are posted first, before the camera
            // is asked to change.
            EventBusUtils.post(new MessageEvent(10010, null));
            EventBusUtils.post(new MessageEvent(19, null));

            // Playback mode is requested only if take(false) succeeds, and tag 6 is posted only if
            // that mode change succeeds too.
            DriveRecorder.getInstance().take(false, new ISCameraCallBack<SCResponse>() {
                @Override
                public void callBack(int code, SCResponse response) {
                    if (code == DriveRecorder.CODE_SUCCESS) {
                        DriveRecorder.getInstance().changeCameraModel(DriveRecorder.CAMERA_MODEL_PLAYBACK, new ISCameraCallBack<SCResponse>() {
                            @Override
                            public void callBack(int code, SCResponse response) {
                                if (code == DriveRecorder.CODE_SUCCESS)
                                    EventBusUtils.post(new MessageEvent(6, null));
                            }
                        });
                    }
                }
            });

        }

        Log.d("45312999999", "onSimpleSwitch:  ----------------  " + index);
        // Every switch clears the selection for both pages. Because this fragment is subscribed,
        // these events also come back to onMessageEvent and deselect the icon.
        EventBusUtils.post(new MessageEvent(3, false));
        EventBusUtils.post(new MessageEvent(2, false));
    }


}
