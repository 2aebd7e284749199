/*
 * Shows the app version and opens quick or full user guides for the chosen camera model; becoming
 * visible also switches the camera to record mode. It fills in SBaseFragment's bindRootView,
 * initFragment and getFragmentView hooks.
 */
package com.altavan.driverecorder.ui.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.camera.ISCameraCallBack;
import com.altavan.driverecorder.camera.SCResponse;
import com.altavan.driverecorder.ui.activity.UserGuideActivity;
import com.altavan.driverecorder.utils.MLog;
import com.altavan.driverecorder.utils.Tools;

/**
 * 偏好 ： 快速使用指南 ，用户菜单
 */

public class PreferenceFragment extends SBaseFragment {

    TextView mTvVersion;

    public PreferenceFragment() {
    }

    @Override
    public void bindRootView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        String appVersion = Tools.getAPPVersion(getContext());
        // Displays the version label, a colon, and the version string from Tools.
        mTvVersion.setText(getString(R.string.version) + ":" + appVersion);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            DriveRecorder.getInstance().changeCameraModel(DriveRecorder.CAMERA_MODEL_RECORD, new ISCameraCallBack<SCResponse>() {
                @Override
                public void callBack(int errorCode, SCResponse message) {
                    MLog.log("关于界面可见,改变相机模式");
                    DriveRecorder.getInstance().take(true, null);
                }
            });
        }
    }

    @Override
    public int getFragmentView() {
        return R.layout.frg_preference;
    }

    public void onClick(View view) {
        showDialog(view.getId());
    }

    /**
     * Maps the clicked view's id to a guide model: item_model_trace gives MODE_TRACE,
     * item_model_S6 gives MODE_S6, and any other id gives MODE_V1.
     */
    private void showDialog(int resID) {
        int model = UserGuideActivity.MODE_V1;
        if (resID == R.id.item_model_trace) {
            model = UserGuideActivity.MODE_TRACE;
        } else if (resID == R.id.item_model_S6) {
            model = UserGuideActivity.MODE_S6;
        }

        String[] items = new String[]{getString(R.string.quick_user_guide), getString(R.string.user_menue)};
        // Copied into a local that is never reassigned so that the anonymous listener can capture
        // it; model itself is reassigned above.
        int finalModel = model;
        new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int guideType;
                // Item 0 is the quick guide; the only other item, 1, is the full user manual.
                if (which == 0) { //快速使用指南
                    guideType = UserGuideActivity.QUICK_USER_MANUAL;
                } else { // 用户菜单
                    guideType = UserGuideActivity.USER_MANUAL;
                }
                UserGuideActivity.open(getContext(), guideType, finalModel);
            }
        }).show();
    }

}
