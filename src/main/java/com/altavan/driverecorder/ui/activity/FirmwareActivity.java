/*
 * Lists the stored firmware records and acts on taps. Tapping a record whose isUpdate flag is set
 * posts MessageEvent tag 21 and closes the screen. Any other record is queued for download with
 * FirmwareDownloadService. Download progress comes back as EventModel events with id 19, which are
 * forwarded to the adapter by tag. Events arrive only while the activity is registered, from
 * onCreate until onDestroy.
 */
package com.altavan.driverecorder.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.firmware.FirmwareDownloadService;
import com.altavan.driverecorder.camera.firmware.FirmwareUpdateHelper;
import com.altavan.driverecorder.interfaces.IActionClickCallBack;
import com.altavan.driverecorder.model.EventModel;
import com.altavan.driverecorder.model.FirmwareDownloadModel;
import com.altavan.driverecorder.model.FirmwareModel;
import com.altavan.driverecorder.model.MessageEvent;
import com.altavan.driverecorder.ui.adapter.FirmwareListAdapter;
import com.altavan.driverecorder.utils.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 固件列表：下载固件，已下载的去升级
 */
public class FirmwareActivity extends AppCompatActivity implements IActionClickCallBack {

    private List<FirmwareModel> mDatas;
    private FirmwareListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware);
        // The list is read only once, so records stored later appear only when the activity is
        // created again.
        mDatas = new FirmwareUpdateHelper(this).getAllFirmwareInfo();
        mAdapter = new FirmwareListAdapter(this, mDatas, this);
        RecyclerView recyclerView = findViewById(R.id.rv_firmware);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // Registration is needed before onEventModel can receive progress, and must be matched by
        // the unregister in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    public void onActionClick(int id, int position, Object... objects) {
        // position indexes mDatas, the same list the adapter was built from.
        FirmwareModel data = mDatas.get(position);
        if (data.isUpdate) {
            // 已下载：连接相机并升级
            EventBusUtils.post(new MessageEvent(21, null));
            finish();
            return;
        }
        FirmwareDownloadModel model = new FirmwareDownloadModel();
        // Copies the URL, hash, version, file name and camera model into the download task.
        model.remoteUrl = data.getDownloadUrl();
        model.hash = data.getHash();
        model.version = data.getVersion();
        model.fileName = data.getFileName();
        model.cameraModel = data.firmware_model;
        FirmwareDownloadService.addDownloadTask(this, model);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventModel(EventModel event) {
        // Only id 19 is handled: modelTag picks the adapter row and arg is the progress value.
        if (event.modelTagId == 19) {
            mAdapter.updateProgress(event.modelTag, event.arg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
