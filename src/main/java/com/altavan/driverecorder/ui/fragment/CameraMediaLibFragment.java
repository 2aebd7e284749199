/*
 * Lists the media files of one category stored on a connected recorder in a two-column grid and
 * lets the user select, delete or download them. When the page becomes visible, or is pulled to
 * refresh, it switches the recorder into playback mode and asks it for the file list; callBack
 * turns the reply into FileBean items, sorts them and redraws the grid. Commands arrive as
 * MessageEvent tags over the event bus, to which the fragment is registered from attach to detach:
 * tag 2 toggles edit mode, 4 deletes and 5 downloads the selection, 6 reloads, 8 marks one file as
 * not downloaded, 16 empties the list. Downloads go to a local folder held in mPath, and
 * refreshDownloadstate marks an item as downloaded when a matching local file exists.
 */
package com.altavan.driverecorder.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.camera.ISCameraCallBack;
import com.altavan.driverecorder.camera.LYCameraFileList;
import com.altavan.driverecorder.camera.SCResponse;
import com.altavan.driverecorder.camera.cmd.MediaModel;
import com.altavan.driverecorder.camera.download.SDownloadDialog;
import com.altavan.driverecorder.camera.download.SDownloadManager;
import com.altavan.driverecorder.factory.Constant;
import com.altavan.driverecorder.interfaces.IActionClickCallBack;
import com.altavan.driverecorder.model.FileBean;
import com.altavan.driverecorder.model.MessageEvent;
import com.altavan.driverecorder.ui.adapter.CameraMediaLibAdapter;
import com.altavan.driverecorder.utils.EventBusUtils;
import com.altavan.driverecorder.utils.FileUtils;
import com.altavan.driverecorder.utils.IntentUtils;
import com.altavan.driverecorder.utils.StrUtils;
import com.altavan.driverecorder.utils.ToastTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.Subscribe;

public class CameraMediaLibFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, ISCameraCallBack<List<MediaModel>>, IActionClickCallBack, SDownloadManager.OnSDownloadListener {

    private static final String ARG_PARAM1 = "param1";
    public static UpdateMediaEvent UPDATE_MEDIA_EVENT = new UpdateMediaEvent();
    SwipeRefreshLayout mSrlRefreshView;
    RecyclerView mRvListView;


    /**
     * Category of files shown, compared with LYCameraFileList.TYPE_PARK and TYPE_URGENT; read from
     * the arguments in onCreate.
     */
    private int mDataType;
    private Unbinder mUnbinder;
    private DriveRecorder mDriveRecorder;
    /**
     * Local folder that downloads are written to and that download state is checked against; the
     * park category uses a park subfolder.
     */
    private String mPath;
    private CameraMediaLibAdapter mAdapter;
    private IActionClickCallBack mOnSelectCountListener;
    /**
     * Time in milliseconds when the last list load finished; onVisible ignores calls within one
     * second of it.
     */
    private long lastLoadTime;
    /**
     * Selection count kept by onActionClick, reported to mOnSelectCountListener and reset to zero
     * whenever edit mode is set.
     */
    private int mSelectCount;
    private ProgressDialog mDeleteDialog;
    private boolean isClear;
    private SDownloadDialog mDownloadDialog;
    /**
     * Set once the view is destroyed, so a list reply arriving later leaves the widgets alone.
     */
    private boolean isFinish;
    /**
     * Items shown in the grid; every change to it here is followed by
     * mAdapter.notifyDataSetChanged.
     */
    private List<FileBean> mDatas = new ArrayList<>();
    /**
     * True from onCreateView on; before that setUserVisibleHint and onVisible start no load.
     */
    private boolean isPrepared;
    private boolean isVisible;
    private ProgressDialog waiteDialog;
    /**
     * Blocks a second list request while one is pending; cleared at the start of callBack.
     */
    boolean isGetMediaing;
    /**
     * Set while a pull-to-refresh reload is pending, cleared in callBack.
     */
    boolean isRefresh;
    /**
     * True from downloadFile until onAllDownloadFinish; onStop leaves edit mode while it is set.
     */
    private boolean isDownloading;

    /**
     * The data type goes into the arguments, which the framework keeps when it recreates the
     * fragment, and onCreate reads it back.
     */
    public static CameraMediaLibFragment newInstance(int dataType) {
        CameraMediaLibFragment fragment = new CameraMediaLibFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PARAM1, dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            mDataType = getArguments().getInt(ARG_PARAM1);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_camera_media_lib, container, false);
        isPrepared = true;
        // Reset so a recreated view accepts list replies again after onDestroyView had set it.
        isFinish = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fills mSrlRefreshView and mRvListView; init relies on them, and onDestroyView releases
        // them through mUnbinder.
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        isFinish = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the bound views exist when init sets up the grid.
        init();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts until onDetach, so messages are received while attached, even after
        // the view is gone.
        EventBusUtils.register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A load starts only once the view exists; becoming hidden only logs.
        if (isVisibleToUser) {
            if (isPrepared) {
                Log.d("453129999991213", "setUserVisibleHint:  ----------------   显示  " + mDataType);
                onVisible(44);
            }
        } else {
            Log.d("453129999991213", "setUserVisibleHint:  --------------------------隐藏  " + mDataType);
        }
    }

    /**
     * The from argument is not read; the load path is a switch to playback mode followed by
     * initData.
     */
    public void onVisible(int from) {

        if (isPrepared) {
            // Example: a load that finished at 5000 ms and a call at 5600 ms gives 600 < 1000, so
            // nothing happens; lastLoadTime is set only after the camera answers.
            if ((System.currentTimeMillis() - lastLoadTime < 1 * 1000)) {
                return;
            }
            // One wait dialog is reused across loads; callBack dismisses it when the list arrives.
            if (waiteDialog == null) {
                waiteDialog = new ProgressDialog(getContext());
            }
            if (!waiteDialog.isShowing()) {
                waiteDialog.show();
            }
            // The list is requested only after the camera answers the mode switch, whatever code
            // it returns.
            mDriveRecorder.changeCameraModel(DriveRecorder.CAMERA_MODEL_PLAYBACK, new ISCameraCallBack<SCResponse>() {
                @Override
                public void callBack(int code, SCResponse data) {
                    initData(0);
                    lastLoadTime = System.currentTimeMillis();
                }
            });

        } else {
            Log.d("56322121", "onVisible: ----------------  bbbbbbbbbbbb    " + mDataType);
        }
    }


    private void init() {
        mDriveRecorder = DriveRecorder.getInstance();
        // Without a recorder instance the hosting activity is closed and nothing else is set up.
        if (mDriveRecorder == null) {
            getActivity().finish();
            return;
        }
        mPath = FileUtils.getSdPath("AKASOCAR/fun");
        if (mDataType == LYCameraFileList.TYPE_PARK) {
            mPath += "/park";
            FileUtils.getSdPath("AKASOCAR/fun/park");
        }
        // The adapter reports both item clicks and header clicks to onActionClick.
        mAdapter = new CameraMediaLibAdapter(getContext(), mDatas);
        mRvListView.setAdapter(mAdapter);
        mRvListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnHeaderItemClickListener(this);
        mSrlRefreshView.setOnRefreshListener(this);

    }


    private void initData(int from) {
        // The swipe view is null before binding and after unbind, so no request is made then.
        if (mSrlRefreshView == null) return;
        Log.d("45312999993333339", "initData:  -----------------   11111111       " + mDataType + "    " + this.toString());
        // A call while a request is pending is dropped; the pending reply refreshes the list for
        // both.
        if (!isGetMediaing) {

            Log.d("45312999999", "initData:  --------------------   获取媒体文件");
            isGetMediaing = true;
            mDriveRecorder.getCameraMediaFile(mPath, mDataType, this);
        }

    }


    /**
     * Edit mode is offered when there are items or isClear is set.
     */
    public boolean isEditEnable() {
        return isClear || mDatas.size() > 0;
    }

    /**
     * Pull-to-refresh is off while editing, so a reload cannot replace the list while items are
     * being selected.
     */
    public void setEditEnable(boolean b) {
        mAdapter.setEditEnable(b);
        mSrlRefreshView.setEnabled(!b);
        mSelectCount = 0;
    }

    /**
     * Recomputes each item's downloaded flag from the local folder; urgent files are looked up
     * with an eve prefix, matching the names downloadFile writes, the others by their plain name.
     */
    private void refreshDownloadstate() {
        for (FileBean fileBean : mDatas) {
            boolean exist;
            if ((Constant.CAMERA_MODEL.equals("AKASO_TRACE1 Pro") || Constant.CAMERA_MODEL.equals("AKASOS6")) && mDataType == LYCameraFileList.TYPE_PARK) {
                exist = FileUtils.fileExists(StrUtils.replaceMOV(mPath + "/" + fileBean.getName()));
            } else {
                if (mDataType == LYCameraFileList.TYPE_URGENT) {
                    exist = FileUtils.fileExists(StrUtils.replaceMOV(mPath + "/eve" + fileBean.getName()));
                } else {
                    exist = FileUtils.fileExists(StrUtils.replaceMOV(mPath + "/" + fileBean.getName()));
                }

            }
            fileBean.setDown(exist);

        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Needs at least one selected item and refuses the urgent category; after confirmation the
     * camera deletes run on a worker thread and the list is trimmed on the UI thread.
     */
    private void deleteFile() {
        int total = 0;
        for (FileBean fileBean : mDatas) {
            if (fileBean.isSelect()) {
                total++;
            }
        }
        if (total == 0) {
            return;
        }
        if (mDataType == LYCameraFileList.TYPE_URGENT) {
            ToastTool.showShort(getContext(), R.string.urgent_file_can_not_be_deleted);
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.isDelete))
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDeleteDialog == null) {
                            mDeleteDialog = new ProgressDialog(getContext());
                            mDeleteDialog.setCancelable(false);
                        }
                        mDeleteDialog.show();
                        // The worker iterates this copy, so it never reads mDatas while the UI
                        // thread may be changing it.
                        final List<FileBean> files = new ArrayList<>(mDatas);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (FileBean fileBean : files) {
                                    if (fileBean.isSelect()) {
                                        mDriveRecorder.deleteMediaFile(fileBean.getFpath());
                                    }
                                    // A 10 ms pause follows every item, selected or not.
                                    SystemClock.sleep(10);
                                }
                                Activity activity = getActivity();
                                // Once the fragment is detached there is no activity to post to,
                                // so the dialog and list are left as they are.
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mDeleteDialog.isShowing()) {
                                            mDeleteDialog.dismiss();
                                        }
                                        // Removing through the iterator avoids the
                                        // ConcurrentModificationException a for-each removal would
                                        // throw; every selected item is dropped, whatever the
                                        // camera delete returned.
                                        ListIterator<FileBean> listIterator = mDatas.listIterator();
                                        while (listIterator.hasNext()) {
                                            if (listIterator.next().isSelect()) {
                                                listIterator.remove();
                                            }
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }).start();


                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .show();
    }

    /**
     * Queues each selected item not yet downloaded as mPath/name, with an eve prefix for urgent
     * files, and shows the dialog only when at least one task was added.
     */
    private void downloadFile() {
        if (mDownloadDialog == null) {
            mDownloadDialog = new SDownloadDialog();
            mDownloadDialog.setOnDownloadListener(this);
        }
        isDownloading = true;
        mDownloadDialog.reSet();
        int need = 0;
        for (FileBean fileBean : mDatas) {
            if (fileBean.isSelect() && !fileBean.isDown()) {
                String name = fileBean.getName();
                if (mDataType == LYCameraFileList.TYPE_URGENT) {
                    name = "eve" + name;
                }
                String target = mPath + "/" + name;
                // Targets that resolve outside mPath are not queued; for example mPath /sd/fun
                // with name ../a.mp4 resolves to /sd/a.mp4 and is skipped.
                if (!isInsideFolder(mPath, target)) {
                    continue;
                }
                need++;
                mDownloadDialog.addTask(fileBean.getFpath(), target);
            }
        }

        if (need > 0) {
            mDownloadDialog.show(getChildFragmentManager(), "download");
        }


    }

    /**
     * Compares canonical paths, so .. segments are resolved first; the separator is appended so
     * /sd/fun2/x is not taken as inside /sd/fun. A path that cannot be resolved counts as outside.
     */
    private boolean isInsideFolder(String folder, String target) {
        try {
            String base = new File(folder).getCanonicalPath();
            String path = new File(target).getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onRefresh() {
        Log.d("45312999999", "onRefresh:  ----------------------      onRefresh   " + mDataType + "     " + this.toString());
        // A second pull while a reload is pending disables the swipe view instead of asking again;
        // callBack enables it once the reply comes.
        if (!isRefresh) {
            Log.d("45312999999", "onRefresh:  ------------------    调用  initData");
            isRefresh = true;
            // The spinner is started through the view's message queue, while initData runs at
            // once.
            mSrlRefreshView.post(new Runnable() {
                @Override
                public void run() {
                    mSrlRefreshView.setRefreshing(true);
                }
            });
            initData(1);

        } else {
            mSrlRefreshView.setEnabled(false);
        }

    }

    @Override
    public void callBack(int code, List<MediaModel> data) {
        Log.d("45312", "callBack:  -----------------   1");
        isGetMediaing = false;
        isRefresh = false;
        if (waiteDialog != null && waiteDialog.isShowing()) {
            waiteDialog.dismiss();
        }
        if (isFinish) return;
        Log.d("45312", "callBack:  -----------------   2");
        if (null != mSrlRefreshView) {
            mSrlRefreshView.setEnabled(true);
            mSrlRefreshView.setRefreshing(false);
        }
        Log.d("45312", "callBack:  -----------------   7   " + code);
        if (code == DriveRecorder.CODE_SUCCESS) {
            Log.d("45312", "callBack:  -----------------   3   " + data.size());
            mDatas.clear();
            for (int i = 0; i < data.size(); i++) {
                FileBean fileBean = new FileBean();
                fileBean.setDown(data.get(i).isDownloaded());
                fileBean.setFpath(data.get(i).getPath());
                fileBean.setName(data.get(i).getName());
                fileBean.setSize(data.get(i).getSize());
                fileBean.setThumbUrl(data.get(i).getThumbUrl());
                fileBean.setTime(data.get(i).getTime());
                fileBean.setTimecode(data.get(i).getTimecode());

                // && binds tighter than ||, so the first model string always copies the camera
                // type and the second only when it is not -1.
                if (Constant.CAMERA_MODEL.equals("AKASO_TRACE1 Pro") ||
                        Constant.CAMERA_MODEL.equals("AKASOS6") && data.get(i).getMediaCamType() != -1) {
                    fileBean.setMediaCamType(data.get(i).getMediaCamType());
                }
                // The type comes from the name's ending, ignoring case: A.MOV ends in mov and
                // becomes a video, B.JPG becomes a photo.
                if (fileBean.getName().toLowerCase().endsWith("mp4") || fileBean.getName().toLowerCase().endsWith("mov") || fileBean.getName().toLowerCase().endsWith("ts")) {
                    fileBean.setType(FileBean.TYPE_VIDEO);
                } else {
                    fileBean.setType(FileBean.TYPE_PHOTO);
                }
                mDatas.add(fileBean);
            }
            // Sorted by FileBean's own ordering before the grid is redrawn.
            Collections.sort(mDatas);
            mAdapter.notifyDataSetChanged();
        }

    }

    public void setOnSelectCountListener(IActionClickCallBack onSelectCountListener) {
        mOnSelectCountListener = onSelectCountListener;
    }

    /**
     * In edit mode action 0 toggles selection and reports the new count to the listener as its pos
     * argument; otherwise a video only shows a hint that depends on whether it is downloaded, and
     * a photo opens by its camera path.
     */
    @Override
    public void onActionClick(int action, int pos, Object... obj) {
        FileBean fileBean = mDatas.get(pos);
        if (mAdapter.isEditEnable()) {
            if (action == 0) {
                if (fileBean != null) {
                    fileBean.setSelect(!fileBean.isSelect());
                }
                if (fileBean.isSelect()) {
                    mSelectCount++;
                } else {
                    mSelectCount--;
                }
                if (mOnSelectCountListener != null) {
                    mOnSelectCountListener.onActionClick(0, mSelectCount, "");
                }

            }

        } else {
            if (action == 0) {
                if (fileBean.isVideo()) {
                    //播放视频
                    if (fileBean.isDown()) {
                        ToastTool.showShort(getContext(), getString(R.string.play_with_local));
                    } else {
                        ToastTool.showShort(getContext(), getString(R.string.please_downLoad));
                    }
                } else {
                    //查看图片
                    IntentUtils.imgDetails(getContext(), fileBean.getFpath());
                }

            }

        }


    }


    @Override
    public void onStop() {
        super.onStop();
        // A download still running when the fragment stops ends edit mode through the same message
        // onAllDownloadFinish posts.
        if (isDownloading) {
            outSelect();
        }
    }


    @Override
    public void onSDownload(int percent, int fileIndex, int totalElements) {

    }

    @Override
    public void onSDownloadFinish(String fileName) {
        Log.d("4531321321", "onSDownloadFinish:  ----------------------   刷新一次    " + fileName);
        // Each finished file is handed to the media scanner broadcast so the system indexes it.
        if (fileName != null) {
            Uri uri = Uri.fromFile(new File(fileName));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onAllDownloadFinish(int total, int failCount, int successCount) {
        // Leaves edit mode, re-checks which items now exist locally, then posts tag 9 for other
        // listeners.
        isDownloading = false;
        outSelect();
        refreshDownloadstate();
        Log.d("4531321321", "onMessageEvent:  ------22222-------------   刷新本地文件");
        EventBusUtils.post(new MessageEvent(9, false));
    }

    private void outSelect() {
        Log.d("tag_ying", "outSelect:  -----------TAG_CAMERA_SELECT------------  ???");
        // Tag 2 with false is also handled by this fragment's own onMessageEvent, which turns edit
        // mode off.
        EventBusUtils.post(new MessageEvent(2, false));
    }


    /**
     * Dispatches on the tag; obj must be a Boolean for tag 2 and a String for tag 8, or the cast
     * throws. Unlisted tags are ignored.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        switch (event.tag) {
            case 2:

                Log.d("tag_ying", "onMessageEvent:  ------------11--------   收到选择器消息   " + event.obj);
                setEditEnable((Boolean) event.obj);
                break;
            case 4:
                deleteFile();
                break;
            case 5:
                downloadFile();
                break;
            case 19:
                if (waiteDialog == null) {
                    waiteDialog = new ProgressDialog(getContext());
                }
                waiteDialog.isShowing();

                break;
            case 8:
                updateView((String) event.obj);
                break;
            case 6:
                onVisible(33);
                break;
            case 16:
                // Empties the list and closes the download dialog if it is showing.
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                if (mDownloadDialog != null && mDownloadDialog.isVisible()) {
                    mDownloadDialog.dismiss();
                }
                break;

        }
    }

    /**
     * Reduces the given path with FileUtils.getFileName and clears the downloaded flag of every
     * item with exactly that name.
     */
    private void updateView(String fileName) {
        fileName = FileUtils.getFileName(fileName);
        for (FileBean file : mDatas) {
            if (TextUtils.equals(file.getName(), fileName)) {
                file.setDown(false);
            }
        }

        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach.
        EventBusUtils.unregister(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public static class UpdateMediaEvent {
    }


}
