/*
 * Drives the camera connection screen. It has a rotating banner of camera images with a matching
 * name label, a connect button, a firmware button and a mobile-data warning. Connecting first
 * checks that the phone is joined to the camera, then asks DriveRecorder for camera info.
 * cameraCallBack accepts only known model strings, stores the model and firmware version in
 * FirmwareUpdateHelper, and opens NavigationBarHiddenActivity. The toCamControlActivity flag stops
 * that activity from being started twice until onActivityResult, onResume or an event with tag 17
 * sets it again. EventBus registration runs from onActivityCreated to onDestroyView.
 */
package com.altavan.driverecorder.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.camera.ISCameraCallBack;
import com.altavan.driverecorder.camera.SCResponse;
import com.altavan.driverecorder.camera.SCameraInfo;
import com.altavan.driverecorder.camera.firmware.FirmwareUpdateHelper;
import com.altavan.driverecorder.factory.Constant;
import com.altavan.driverecorder.model.FirmwareInfoModel;
import com.altavan.driverecorder.model.MessageEvent;
import com.altavan.driverecorder.ui.activity.FirmwareActivity;
import com.altavan.driverecorder.ui.activity.NavigationBarHiddenActivity;
import com.altavan.driverecorder.ui.camera.SCamera;
import com.altavan.driverecorder.ui.widget.CameraUpgradeDialog;
import com.altavan.driverecorder.utils.EventBusUtils;
import com.altavan.driverecorder.utils.MLog;
import com.altavan.driverecorder.utils.ToastTool;
import com.altavan.driverecorder.utils.Tools;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CamConnFragment extends Fragment {

    @BindView(R.id.btn_conn)
    Button mBtnConn;
    @BindView(R.id.iv_firmware)
    View mFirmwareView;
    @BindView(R.id.tv_nettip)
    TextView mTvNettip;
    @BindView(R.id.banner)
    XBanner banner;
    @BindView(R.id.ic_tv)
    TextView deviceName;
    List<Integer> images;
    /**
     * Parallel to images: entry i names the picture at banner position i, and both lists get three
     * entries.
     */
    List<String> names;
    Unbinder unbinder;
    Unbinder rootUnbinder;
    /**
     * Set after the first successful switch to record mode, so the tipclosegps toast and the
     * automatic connect through handler happen at most once per fragment instance.
     */
    boolean IsShowTips;
    private Unbinder mUnbinder;
    private CameraUpgradeDialog mUpgradeDialog;

    private boolean isCheck = false; // 是否有弹出框

    private Context mContext;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_cam_conn_part1, container, false);
        // The view is bound here and again in onViewCreated. Each binding has its own unbinder,
        // and both are released in onDestroyView.
        rootUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        int firmware = new FirmwareUpdateHelper(getContext()).getFirmware();
        // The firmware icon shows as selected while the helper reports a firmware value above
        // zero.
        mFirmwareView.setSelected(firmware > 0);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBusUtils.register(this);
        // This must exist before any tag 21 event or camera callback arrives, since both write
        // camera info to it.
        mFirmwareUpdateHelper = new FirmwareUpdateHelper(getContext());
        images = new ArrayList<>();
        names = new ArrayList<>();
        names.add("AKASO V1");
        names.add("S6");
        names.add("Trace1 Pro");
        images.add(R.mipmap.ic_cam);
        images.add(R.mipmap.akaso_2);
        images.add(R.mipmap.akaso_3);
        // Three images, in the same order as names.
        banner.setData(images, null);//第二个参数为提示文字资源集合

        //设置指示器是否可见
        banner.setPointsIsVisible(true);
        //设置轮播图片间隔时间
        banner.setAutoPalyTime(3000);
        //设置手动滑动时是否循环
        banner.setHandLoop(true);
        //设置图片加载器
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // model is one entry of images, a drawable resource id, which Glide loads into the
                // page view.
                Glide.with(getContext()).load(model).fitCenter().into(((ImageView) view));
            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against a position outside names. Because names and images have the same
                // length, every page gets a label.
                try {
                    deviceName.setText(names.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        switch (event.tag) {
            case 17:
                // Tag 17 allows the control activity to be opened again.
                toCamControlActivity = true;
                break;
            case 21:
                // Tag 21 reconnects only when the phone is on the camera network. On success the
                // info is saved and checked for a firmware update, which either shows the upgrade
                // dialog or opens the control activity.
                if (!checkCameraConnec()) {
                    return;
                }
                DriveRecorder.getInstance().connection(new ISCameraCallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        if (code == DriveRecorder.CODE_SUCCESS) {
                            SCameraInfo info = (SCameraInfo) obj;
                            mFirmwareUpdateHelper.putCameraInfo(info.getCameraVersion(), info.getFwVersion());
                            checkUpdate(info.getCameraVersion(), info.getFwVersion());
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    public void connectionCam() {

        // When the phone is not on the camera network, a dialog is shown and nothing is scheduled.
        if (!checkCameraConnec()) {
            return;
        }
        // The connect request starts one second after the call, on the looper that handler is tied
        // to.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DriveRecorder.getInstance().connection(cameraCallBack);//连接相机
            }
        }, 1000);
    }

    private FirmwareUpdateHelper mFirmwareUpdateHelper;

    private void checkUpdate(String cameraModel, String firmwareVersion) {

        // A non-null result means an update is available, so the dialog is shown instead of
        // opening the control activity. A null result goes straight on.
        FirmwareInfoModel firmwareInfoModel = mFirmwareUpdateHelper.checkFirmwareUpdate(cameraModel, firmwareVersion);
        if (firmwareInfoModel != null) {
            showUpdateDialog(firmwareInfoModel);
        } else
            toControlActivity();

    }

    private void showUpdateDialog(FirmwareInfoModel firmwareInfoModel) {
        // Rechecks the connection. If it has dropped, the Wi-Fi dialog appears and no upgrade
        // dialog is shown.
        if (!checkCameraConnec()) {
            return;
        }
        mUpgradeDialog = new CameraUpgradeDialog(getContext());
        mUpgradeDialog.show();

        isCheck = true;
        mUpgradeDialog.setFirmware(firmwareInfoModel);
        // Once the dialog is up, isCheck marks it as shown and the firmware icon is deselected.
        mFirmwareView.setSelected(false);

    }

    /**
     * Shared by connectionCam and handler, and non-success codes are ignored. A version of "error"
     * shows a connection-failure toast. A version equal to one of the accepted model strings is
     * copied into Constant.CAMERA_MODEL. Any other version shows an unavailable-device toast, and
     * in both failure cases nothing is stored.
     */
    private ISCameraCallBack cameraCallBack = new ISCameraCallBack() {
        @Override
        public void callBack(int code, Object obj) {
            if (code == DriveRecorder.CODE_SUCCESS) {

                SCameraInfo info = (SCameraInfo) obj;
                if (TextUtils.equals("error", info.getCameraVersion())) {
                    ToastTool.showShort(getContext(), R.string.conn_fail);
                    return;
                } else if (TextUtils.equals(info.getCameraVersion(), "AKASO_LYCarDV")) {
                    Constant.CAMERA_MODEL = "AKASO_LYCarDV";
                } else if (TextUtils.equals(info.getCameraVersion(), "AKASO_LYCarDV")) {
                    Constant.CAMERA_MODEL = "AKASO_LYCarDV";
                } else if (TextUtils.equals(info.getCameraVersion(), "AKASO_TRACE1 Pro")) {
                    Constant.CAMERA_MODEL = "AKASO_TRACE1 Pro";
                } else if (TextUtils.equals(info.getCameraVersion(), "AKASOS6")) {
                    Constant.CAMERA_MODEL = "AKASOS6";
                } else {
                    ToastTool.showShort(getContext(), R.string.the_device_is_temporarily_unavailable);
                    return;
                }

                // Only an accepted model reaches this point, so the camera info stored before
                // opening the control activity always belongs to a recognised model.
                String cameraVersion = info.getCameraVersion();
                String fwVersion = info.getFwVersion();
                mFirmwareUpdateHelper.putCameraInfo(cameraVersion, fwVersion);
                toControlActivity();//转到相机相面
            }
        }
    };

    /**
     * True means the control activity may be started; toControlActivity sets it to false right
     * after starting it.
     */
    private Boolean toCamControlActivity = true;

    private void toControlActivity() {

        Log.d("563221", "toControlActivity:  ------------------------   连上了");
        if (toCamControlActivity) {
            // Request code 100 is the one matched in onActivityResult.
            startActivityForResult(new Intent(getContext(), NavigationBarHiddenActivity.class), 100);
            toCamControlActivity = false;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 resets the flag here. onResume also resets it whenever
        // the fragment comes back.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            toCamControlActivity = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated.
        EventBusUtils.unregister(this);
        if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
            mUpgradeDialog.dismiss();
        }
        // Releases both bindings, made in onCreateView and onViewCreated. Each unbinder can be
        // used only once.
        mUnbinder.unbind();
        rootUnbinder.unbind();
    }

    @OnClick({R.id.btn_conn, R.id.iv_firmware, R.id.iv_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_conn:
                // Refreshes the mobile-data warning before connecting.
                isMobleConnected();
                connectionCam();
                break;
            case R.id.iv_firmware://固件更新
                startActivity(new Intent(getContext(), FirmwareActivity.class));
                break;
            case R.id.iv_help:
                ToastTool.showShort(getContext(),"请让美工赶紧设计");
                break;
        }

    }

    private boolean checkCameraConnec() {
        if (SCamera.isConnection(getContext())) {
            return true;
        }
        // When not connected, the method returns false at once while the dialog is still open, and
        // callers stop there. The OK button opens Wi-Fi settings and then ends the process with
        // System.exit(0).
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.check_cam_connection_tip))
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        System.exit(0);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .show();
        return false;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MLog.log("连接界面是否可见>>>>" + isVisibleToUser);
        // Becoming visible switches the camera to record mode. On the first success only, the tip
        // toast is shown and an empty message to handler starts connectCamera. On failure, tag 18
        // is posted. take(true) runs after either outcome.
        if (isVisibleToUser) {
            Log.d("tag_ying111", "setUserVisibleHint:  --------------------  555");
            DriveRecorder.getInstance().changeCameraModel(DriveRecorder.CAMERA_MODEL_RECORD, new ISCameraCallBack<SCResponse>() {
                @Override
                public void callBack(int code, SCResponse response) {
                    if (code == DriveRecorder.CODE_SUCCESS) {
                        Log.d("tag_ying111", "callBack:  -------------------  333");
                        if (!IsShowTips) {
                            ToastTool.showShort(getContext(), R.string.tipclosegps);
                            IsShowTips = true;
                            handler.sendEmptyMessage(0);
                        }

                    } else {
                        Log.d("tag_ying111", "callBack:  -----------------------  444");

                        EventBus.getDefault().post(new MessageEvent(18, null));
                    }
                    DriveRecorder.getInstance().take(true, null);
                }
            });
        }

    }


    /**
     * Any message, whatever its what value, triggers one connectCamera call with cameraCallBack.
     * The Handler uses the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DriveRecorder.getInstance().connectCamera(cameraCallBack, false);

        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Resetting here lets the control activity open again after returning to this screen,
        // whatever result it sent.
        if (!toCamControlActivity)
            toCamControlActivity = true;

        isMobleConnected();
    }

    private void isMobleConnected() {
        // Reads mContext, which is set in onAttach, so this must run only while attached. On
        // mobile data the warning shows and tag 18 is posted; otherwise the warning hides.
        if (Tools.isMobleConnected(mContext)) {
            Log.d("tag_ying111", "isMobleConnected:  ----------------  1");
            mTvNettip.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new MessageEvent(18, null));

        } else {
            Log.d("tag_ying111", "isMobleConnected:  ----------------  2");
            mTvNettip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
