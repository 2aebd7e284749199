/*
 * Shows the camera's settings as a list and writes changes back to the camera. onCreate builds the
 * rows from CameraParamPresenter's parameter definitions for Constant.CAMERA_MODEL, and loadValues
 * then asks the camera for its current values and copies them into the same item objects the
 * adapter shows. A row tap goes through onItemClick, which picks a dialog or an action by row
 * type. Choices end in write, or in a DriveRecorder call whose result is shown by resultToast.
 * mItems is shared by the adapter and every callback, so values change in place and are followed
 * by notifyDataSetChanged.
 */
package com.altavan.driverecorder.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.CameraParamPresenter;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.camera.ISCameraCallBack;
import com.altavan.driverecorder.camera.JFSettingAdapter;
import com.altavan.driverecorder.camera.SCResponse;
import com.altavan.driverecorder.camera.params.JFCameraSettingItem;
import com.altavan.driverecorder.factory.Constant;
import com.altavan.driverecorder.ui.widget.CarNumSettingDialog;
import com.altavan.driverecorder.ui.widget.WifiSettingDialog;
import com.altavan.driverecorder.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 相机设置：参数定义来自 caparams/<型号>（或服务器下发），当前值来自相机 3014
 */
public class CamSettingsActivity extends AppCompatActivity implements JFSettingAdapter.JFItemClickListener {
    /**
     * Passed to mAdapter in onCreate; callbacks set paramValue on these same objects and then call
     * notifyDataSetChanged.
     */
    private List<JFCameraSettingItem> mItems;
    private JFSettingAdapter mAdapter;
    private DriveRecorder mCamera = DriveRecorder.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_settings);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        CameraParamPresenter presenter = new CameraParamPresenter(this);
        mItems = presenter.parseCameraParams(presenter.getParams(Constant.CAMERA_MODEL));
        // A null parse result becomes an empty list, so the adapter and the loops in loadValues
        // and onItemClick never see null.
        if (mItems == null) mItems = new ArrayList<>();
        mAdapter = new JFSettingAdapter(this, mItems, this);
        RecyclerView rv = findViewById(R.id.rv_settings);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
        // Values are requested after the adapter is attached, so rows first show their definitions
        // and are updated once the camera answers.
        loadValues();
    }

    /** 读取相机当前设置值 */
    private void loadValues() {
        mCamera.getPreferences(new ISCameraCallBack<Map<String, String>>() {
            @Override
            public void callBack(int code, Map<String, String> values) {
                // On a failed read or a null map the rows keep the values they already had, and no
                // error is shown.
                if (code != DriveRecorder.CODE_SUCCESS || values == null) return;
                for (JFCameraSettingItem item : mItems) {
                    // Only rows whose command key the camera returned are changed; for example, a
                    // map holding "2003" -> "3" sets paramValue "3" on the row whose cmd is
                    // "2003".
                    if (item.cmd != null && values.containsKey(item.cmd)) item.paramValue = values.get(item.cmd);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(int type, int position) {
        // position indexes mItems directly, so it must match the adapter's position in the same
        // list.
        final JFCameraSettingItem item = mItems.get(position);
        switch (type) {
            case JFCameraSettingItem.Type.LIST:
                String[] names = new String[item.list.size()];
                for (int i = 0; i < names.length; i++) names[i] = item.list.get(i).value;
                // When getDefaultValue() is empty nothing is pre-selected (-1); otherwise
                // paramValueIndex marks the current choice.
                int checked = item.getDefaultValue().isEmpty() ? -1 : item.paramValueIndex;
                new AlertDialog.Builder(this).setTitle(item.title)
                        .setSingleChoiceItems(names, checked, (dialog, which) -> {
                            dialog.dismiss();
                            // The chosen entry's command, not its shown value, is what write sends
                            // and stores as paramValue.
                            write(item, item.list.get(which).command);
                        })
                        .setNegativeButton(R.string.dialog_cancel, null).show();
                break;
            case JFCameraSettingItem.Type.TOGGLE:
                // A toggle that is on sends entry 0 and one that is off sends entry 1; a row with
                // fewer than two entries does nothing.
                if (item.list.size() > 1) write(item, item.list.get(item.toggle ? 0 : 1).command);
                break;
            case JFCameraSettingItem.Type.TEXT:
                // A text row always goes to setCarNum with the dialog's text, whatever the row's
                // cmd is.
                final CarNumSettingDialog carNum = new CarNumSettingDialog(this);
                carNum.setTitle(item.title).setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.dialog_ok, (d, w) -> mCamera.setCarNum(carNum.getCarNum(), resultToast()))
                        .show();
                break;
            case JFCameraSettingItem.Type.WIFISETTING:
                final WifiSettingDialog wifi = new WifiSettingDialog(this);
                wifi.setTitle(item.title).setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.dialog_ok, (d, w) -> mCamera.setCameraWifi(wifi.getSsid(), wifi.getPassword(), resultToast()))
                        .show();
                break;
            case JFCameraSettingItem.Type.FORMATSDCARD:
                // Formatting and reset only run after the user accepts confirm's dialog.
                confirm(item.title, R.string.format_sd_confirm, () -> mCamera.formatCameraSDCard(resultToast()));
                break;
            case JFCameraSettingItem.Type.RESET:
                confirm(item.title, R.string.reset_camera_confirm, () -> mCamera.reSetCamera((code, data) -> {
                    resultToast().callBack(code, data);
                    // After a reset the values are read again, so the rows show what the camera
                    // now holds.
                    loadValues();
                }));
                break;
        }
    }

    /** 录像相关参数(2xxx)需先停止录像 */
    private void write(final JFCameraSettingItem item, final String value) {
        // The row keeps the new value only when the call code is success and the camera's response
        // reports success; the toast is shown either way.
        ISCameraCallBack<SCResponse> callback = (code, data) -> {
            boolean ok = code == DriveRecorder.CODE_SUCCESS && data != null && data.isSuccess();
            if (ok) {
                item.paramValue = value;
                mAdapter.notifyDataSetChanged();
            }
            ToastTool.showShort(this, ok ? R.string.setting_success : R.string.setting_failed);
        };
        // Keys beginning with "2" go through setting1 and every other key through setting; for
        // example, "2003" takes setting1.
        if (item.cmd.startsWith("2")) mCamera.setting1(item.cmd, value, callback);
        else mCamera.setting(item.cmd, value, callback);
    }

    private void confirm(String title, int message, Runnable action) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, (d, w) -> action.run())
                .show();
    }

    /**
     * Unlike write, this treats a null response as success, so only a failed code or an
     * isSuccess() of false shows the failure text.
     */
    private ISCameraCallBack<SCResponse> resultToast() {
        return (code, data) -> ToastTool.showShort(this,
                code == DriveRecorder.CODE_SUCCESS && (data == null || data.isSuccess())
                        ? R.string.setting_success : R.string.setting_failed);
    }
}
