/*
 * Builds the album screen's tab pager. The type in the arguments chooses camera-side lists through
 * CameraMediaLibFragment or local lists through LocalMediaLibFragment. Normal and urgent tabs are
 * always added. A third park tab appears only when the camera reports a path containing "park" or
 * a local park folder exists. Tabs are built once, while the adapter is still empty, either from
 * onActivityCreated or from a later tag 10010 event.
 */
package com.altavan.driverecorder.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.camera.ISCameraCallBack;
import com.altavan.driverecorder.camera.LYCameraFileList;
import com.altavan.driverecorder.camera.cmd.MediaModel;
import com.altavan.driverecorder.model.MessageEvent;
import com.altavan.driverecorder.ui.adapter.AlbumPageAdapter;
import com.altavan.driverecorder.utils.EventBusUtils;
import com.altavan.driverecorder.utils.FileUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 相册界面 ：分：行车视频、紧急视频 停车视频 tablayout
 */
public class MediaFragment extends Fragment {

    /**
     * Argument key holding TYPE_CAMERA or TYPE_LOCAL.
     */
    private static final String ARG_TYPE = "arg_type";
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_LOCAL = 2;

    /**
     * Read from the arguments in initView; any value other than TYPE_CAMERA takes the local
     * branch, including 0 when no arguments were set.
     */
    private int CurrentFragmentType;
    /**
     * Becomes true when a camera path mentions "park"; nothing here sets it back to false.
     */
    private boolean HasPark;

    public MediaFragment() {

    }

    public static MediaFragment newInstance(int type) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        // Binds mViewPager and mTabLayout, which addCameraLib uses and onDetach clears.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy; tag 10010 events call addCameraLib again.
        EventBusUtils.register(this);
        initView();
    }

    private void initView() {
        if (getArguments() != null) {
            CurrentFragmentType = getArguments().getInt(ARG_TYPE);
        }
        // Uses the child fragment manager, so the pages are nested under this fragment; the title
        // array order matches the order in which pages are added.
        mAlbumPageAdapter = new AlbumPageAdapter(getContext(), getChildFragmentManager(), title);
        addCameraLib();
    }

    /**
     * 添加相机或本地文件 fragment
     */
    private void addCameraLib() {

        // Acts only while no pages exist, so calls after a successful build change nothing. If the
        // camera request yields no list, the adapter stays empty and a later call tries again.
        if (mAlbumPageAdapter.getCount() == 0) {
            Log.d("888888888", "addCameraLib:  ---------当前的文件类型是---------------   " + CurrentFragmentType);
            if (CurrentFragmentType == TYPE_CAMERA) {
                // Asynchronous: the tabs are built only inside the callback, and only when the
                // list is non-null, whatever the errorCode.
                DriveRecorder.getInstance().getCameraMediaFile2(new ISCameraCallBack<List<MediaModel>>() {
                    @Override
                    public void callBack(int errorCode, List<MediaModel> list) {
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                Log.d("4564654666231231", "callBack:  --------------------   " + list.get(i).getPath());
                                // Case-insensitive match, so a path containing "PARK" or "Park"
                                // also counts; the scan stops at the first hit.
                                if (list.get(i).getPath().toLowerCase().contains("park")) {
                                    HasPark = true;
                                    break;
                                }
                            }
                            Log.d("456465466623777", "callBack:  ----------------------  " + HasPark);
                            // A limit of 2 keeps all three possible pages alive while any one of
                            // them is shown, so switching tabs does not recreate them.
                            mViewPager.setOffscreenPageLimit(2);
                            mAlbumPageAdapter.addFragment(CameraMediaLibFragment.newInstance(LYCameraFileList.TYPE_NORMAL));
                            mAlbumPageAdapter.addFragment(CameraMediaLibFragment.newInstance(LYCameraFileList.TYPE_URGENT));
                            addParkFragment(HasPark);
                            mViewPager.setAdapter(mAlbumPageAdapter);
                            // Must follow setAdapter: tabs exist only after this setup, and the
                            // getTabAt calls below rely on them.
                            mTabLayout.setupWithViewPager(mViewPager);
                            mTabLayout.getTabAt(0).setIcon(R.mipmap.ic_album_video);
                            mTabLayout.getTabAt(1).setIcon(R.mipmap.ic_album_dangervideo);
                            // Index 2 exists only when the park page was added, so the same flag
                            // guards it.
                            addParkTableLayout(HasPark);
                            Log.d("456465466623777", "callBack:  -------------------  显示第一个");
                            mViewPager.setCurrentItem(0);
                        }
                    }
                });
            } else {
                mViewPager.setOffscreenPageLimit(2);
                // Types 1, 2 and 0 go to the loop, urgent and park pages, in the order of the
                // title array.
                mAlbumPageAdapter.addFragment(LocalMediaLibFragment.newInstance(1));
                mAlbumPageAdapter.addFragment(LocalMediaLibFragment.newInstance(2));
                // The park tab is added only when that folder exists as a directory on the SD
                // path.
                boolean b = judeDirExists(FileUtils.getSdPath("AKASOCAR/fun/park"));
                if (b) {
                    mAlbumPageAdapter.addFragment(LocalMediaLibFragment.newInstance(0));
                }
                mViewPager.setAdapter(mAlbumPageAdapter);
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayout.getTabAt(0).setIcon(R.mipmap.ic_album_video);
                mTabLayout.getTabAt(1).setIcon(R.mipmap.ic_album_dangervideo);
                if (b) {
                    mTabLayout.getTabAt(2).setIcon(R.mipmap.ic_park);
                }
            }
        }
    }

    /**
     * 添加停车视图 fragment
     */
    private void addParkFragment(boolean HasPark) {
        if (HasPark) {
            mAlbumPageAdapter.addFragment(CameraMediaLibFragment.newInstance(LYCameraFileList.TYPE_PARK));
        }
    }

    /**
     * 添加停车视图 tablayout
     */
    private void addParkTableLayout(boolean HasPark) {
        if (HasPark) {
            mTabLayout.getTabAt(2).setIcon(R.mipmap.ic_park);
        }
    }

    /**
     * 判断某个文件夹是否存在
     */
    public static boolean judeDirExists(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.isDirectory(); //true 存在
    }

    private AlbumPageAdapter mAlbumPageAdapter;
    private Unbinder mUnbinder;
    /**
     * Label resources in page order: loop, urgent, park.
     */
    int[] title = {R.string.loop_video, R.string.urgent_video, R.string.park_video}; //循环视频，紧急视频，停车视频
    ViewPager mViewPager;
    TabLayout mTabLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Only tag 10010 is handled; it reruns addCameraLib, which does nothing once pages exist.
        if (event.tag == 10010) {
            Log.d("888888888", "onMessageEvent: --------------------  加载刷新");
            addCameraLib();
        }
    }
}
