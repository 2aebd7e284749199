/*
 * Shows one category of locally stored recordings in a two-column grid and lets the user preview,
 * select and delete them. The media type comes from the fragment arguments. LocalMediaPresenter
 * loads the files and hands them back through onShowMedia, which refills mDatas for
 * LocalMediaAdapter. Commands arrive as EventBus MessageEvents keyed by tag: edit mode on or off,
 * delete the selection, reload, and drop a file that a sibling instance deleted. Loading needs the
 * presenter, so it can only run after onActivityCreated, which also sets prepared.
 */
package com.altavan.driverecorder.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.camera.ISCameraCallBack;
import com.altavan.driverecorder.camera.SCResponse;
import com.altavan.driverecorder.interfaces.IActionClickCallBack;
import com.altavan.driverecorder.model.FileBean;
import com.altavan.driverecorder.model.MessageEvent;
import com.altavan.driverecorder.presenter.LocalMediaPresenter;
import com.altavan.driverecorder.presenter.impl.LocalMediaView;
import com.altavan.driverecorder.ui.activity.LocalMediaPreViewActivity;
import com.altavan.driverecorder.ui.adapter.LocalMediaAdapter;
import com.altavan.driverecorder.utils.EventBusUtils;
import com.altavan.driverecorder.utils.FileUtils;
import com.altavan.driverecorder.utils.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.Subscribe;

public class LocalMediaLibFragment extends Fragment implements IActionClickCallBack, LocalMediaView {

    /**
     * Argument key for the media type; onActionClick also reuses it as the intent extra key for
     * the preview activity.
     */
    private static final String EXTRA_MEDIA_TYPE = "extra_media_type";
    /**
     * Media type read from the arguments in onCreate; stays 0 when no arguments were set.
     * MediaFragment creates instances with 1, 2 and, when a park folder exists, 0.
     */
    private int mMediaType;

    /**
     * Backing list of the grid; onShowMedia, deleteFile and the tag 8 event change its contents in
     * place and then notify the adapter.
     */
    private List<FileBean> mDatas = new ArrayList<>();

    private LocalMediaAdapter mLocalMediaAdapter;

    private Unbinder mUnbinder;

    RecyclerView mRecyclerView;

    /**
     * Running count of selected items, raised or lowered on each tap in edit mode and reset to 0
     * whenever edit mode is set.
     */
    private int mSelectCount;

    private LocalMediaPresenter mLocalMediaPresenter;
    /**
     * Set in onActivityCreated once the presenter exists; onHiddenChanged returns early until
     * then, so it never loads with a null presenter.
     */
    boolean prepared;

    public LocalMediaLibFragment() {
    }


    /**
     * Stores the type in the arguments bundle, which the framework keeps across fragment
     * re-creation, instead of in a constructor parameter.
     */
    public static LocalMediaLibFragment newInstance(int type) {
        LocalMediaLibFragment fragment = new LocalMediaLibFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_MEDIA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMediaType = getArguments().getInt(EXTRA_MEDIA_TYPE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Log.d("4531321321", "onHiddenChanged:  ----------------   显示");
            if (!prepared)
                return;
            // Skips the direct parent, which hosts the tab pages, and checks the fragment one
            // level above it.
            Fragment parentFragment = getParentFragment().getParentFragment();
            boolean b = parentFragment instanceof AlbumFragment;
            if (b && ((AlbumFragment) parentFragment).isLocal()) {
                Log.d("4531321321", "setUserVisibleHint:  ------------    获取一些本地文件");
                getLocalMedia();
            } else {
                Log.d("4531321321", "setUserVisibleHint:  ----------------   " + b + "          " + ((AlbumFragment) parentFragment).isLocal());
            }
        } else {
            Log.d("4531321321", "onHiddenChanged:  ----------------   不显示？？？");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_media_lib, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);

        mLocalMediaAdapter = new LocalMediaAdapter(getContext(), mDatas);
        mLocalMediaAdapter.setOnItemClickListener(this);
        // Two cells per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mLocalMediaAdapter);
        // Registered only after the adapter exists, because the handlers touch it; unregistered
        // only in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is given this fragment as its LocalMediaView, so results come back through
        // onShowMedia and showMediaType.
        mLocalMediaPresenter = new LocalMediaPresenter(this);
        prepared = true;
        getLocalMedia();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Puts the camera into record mode and, once it answers, calls take(true, null) whatever the
     * errorCode. The local load through the presenter starts right away and does not wait for that
     * callback. Needs mLocalMediaPresenter, which is created in onActivityCreated.
     */
    private void getLocalMedia() {
        DriveRecorder.getInstance().changeCameraModel(DriveRecorder.CAMERA_MODEL_RECORD, new ISCameraCallBack<SCResponse>() {
            @Override
            public void callBack(int errorCode, SCResponse message) {
                DriveRecorder.getInstance().take(true, null);
            }
        });
        mLocalMediaPresenter.getLocalMedia(mMediaType);
    }

    /**
     * Called for tag 3 events; the adapter decides how edit mode is shown, and the selection count
     * restarts at 0.
     */
    public void setEditEnable(boolean enable) {
        mLocalMediaAdapter.setEditEnable(enable);
        mSelectCount = 0;
    }

    /**
     * Deletes every selected file after the user confirms in a dialog, removes each one from the
     * grid, and announces each deletion to other listeners.
     */
    private void deleteFile() {

        int size = 0;
        for (FileBean data : mDatas) {
            if (data.isSelect()) {
                ++size;
            }
        }

        // With nothing selected, no dialog is shown.
        if (size == 0) { //没有选择文件
            return;
        }
        /**
         * 添加确认Dialog
         */
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.isDelete))
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int count = 0;
                        // Removes through the ListIterator, because removing from mDatas inside a
                        // for-each loop would throw ConcurrentModificationException.
                        ListIterator<FileBean> iterator = mDatas.listIterator();
                        while (iterator.hasNext()) {
                            FileBean next = iterator.next();
                            if (next.isSelect()) {
                                ++count;
                                String path = next.getFpath();
                                FileUtils.delete(path);
                                iterator.remove();
                                // Announces each deleted path as tag 8, type 10010, so sibling
                                // instances drop their entry with the same file name; this item is
                                // already gone from this list when the event is posted.
                                MessageEvent event = new MessageEvent(8, path);
                                event.setType(10010);
                                EventBusUtils.post(event);
                            }
                        }
                        // Refreshes the grid only when at least one entry was removed.
                        if (count > 0) {
                            mLocalMediaAdapter.notifyDataSetChanged();
                        }
                        //还原编辑状态
                        EventBusUtils.post(new MessageEvent(3, false));
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .show();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        switch (event.tag) {
            case 4:
                deleteFile();
                break;
            case 3:
                Log.d("tag_ying111", "onMessageEvent:  ---------收到event-------------   " + (event.tag));
                // The payload must be a Boolean; any other object fails the cast.
                setEditEnable((Boolean) event.obj); // 这里传过来一个boolean值
                break;
            case 7:
                Log.d("4531321321", "onMessageEvent:  -------------------   获取本地相册的视频");
                getLocalMedia();
                break;
            case 9:
                Log.d("4531321321", "onMessageEvent:  ----------11111---------   刷新本地文件");
                mLocalMediaPresenter.getLocalMedia(mMediaType);
                break;
            case 8:
                if (event.getType() == 10010) {
                    Log.d("454321312", "onMessageEvent:  ----------a-------   ?????");
                    // Builds a probe bean holding only the file name taken from the posted path,
                    // so whether contains and remove match depends on how FileBean defines
                    // equality.
                    FileBean file = new FileBean();
                    file.setName(FileUtils.getFileName((String) event.obj));
                    if (mDatas.contains(file)) {
                        Log.d("454321312", "onMessageEvent:  -------b----------   ?????");
                        mDatas.remove(file);
                        mLocalMediaAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.d("454321312", "onMessageEvent:  --------c---------   ?????");
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.log("本地相册::::onDestroyView");
        // Clears mRecyclerView through the binding; the fragment stays registered on EventBus
        // until onDestroy.
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.log("本地相册::::onDestroy");
        EventBusUtils.unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MLog.log("本地相册::::onDetach");
    }

    @Override
    public void onActionClick(int type, int position, Object... params) {
        FileBean fileBean = mDatas.get(position);
        if (mLocalMediaAdapter.isEditEnable()) {
            if (type == 0) {
                if (fileBean != null) {
                    fileBean.setSelect(!fileBean.isSelect());
                }
                // Increments or decrements first and then assigns: with 2 selected, selecting one
                // more gives 3 and deselecting one gives 1.
                mSelectCount = fileBean.isSelect() ? ++mSelectCount : --mSelectCount;

                // Redraws only the tapped cell.
                mLocalMediaAdapter.notifyItemChanged(position);
            }
        } else {
            if (type == 0) {
                Intent intent = new Intent(getContext(), LocalMediaPreViewActivity.class);
                intent.putExtra(LocalMediaPreViewActivity.EXTRA_CURRENT_POSITOIN, position);
                // Passes the type under this fragment's argument key so the preview shows the same
                // category.
                intent.putExtra(EXTRA_MEDIA_TYPE, mMediaType);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onShowMedia(List<FileBean> fileBeans) {
        mDatas.clear();
        for (int i = 0; i < fileBeans.size(); i++) {
            if (mMediaType == 2) {
                Log.d("4531321321", "onShowMedia: --------2-----------  " + fileBeans.get(i).getFpath());
            } else {
                Log.d("4531321321", "onShowMedia: --------1-----------  " + fileBeans.get(i).getFpath());
            }
        }
        if (mDatas.size() != 0) {
            mDatas.clear();
        }
        mDatas.addAll(fileBeans);
        Log.d("4531321321", "onShowMedia:  ----------------------  " + mDatas.size());
        mLocalMediaAdapter.notifyDataSetChanged();
    }

    @Override
    public int showMediaType() {
        return mMediaType;
    }


}
