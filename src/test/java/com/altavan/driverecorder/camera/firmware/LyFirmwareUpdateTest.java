/*
 * Checks that a firmware upgrade refused for low battery finishes without sending the file. The
 * test starts CameraStandIn, joins its Wi-Fi, sets the battery to level 3, writes a 100-byte
 * firmware file and runs LyFirmwareUpdate.upload with a listener that records the finish and the
 * failure code. It turns the main looper for up to ten seconds until onFwFinish, then expects
 * CODE_BATTERY_LOW and no firmware received by the camera.
 */
package com.altavan.driverecorder.camera.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.model.FirmwareInfoModel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.camera.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class LyFirmwareUpdateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lowBatteryEndsInBatteryLowWithoutUpload() throws Exception {
        CameraStandIn camera = new CameraStandIn(tmp.newFolder(), "AKASO_TRACE1 Pro");
        camera.start();
        try {
            TestEnv.cameraWifi(true);
            camera.setBattery(3);
            FirmwareInfoModel info = new FirmwareInfoModel();
            info.path = tmp.newFile("AKASOTRACE1 Pro#V1.0.1#fw.bin").getPath();
            Files.write(new File(info.path).toPath(), new byte[100]);
            // info.size matches the 100 bytes written to the file just above.
            info.size = 100;
            // One-element arrays let the anonymous listener change these values; -1 means no
            // result has been reported yet and 0 means success.
            int[] failed = {-1};
            boolean[] finished = {false};
            // as CameraUpgradeDialog's confirm starts it
            LyFirmwareUpdate update = new LyFirmwareUpdate(RuntimeEnvironment.getApplication(), DriveRecorder.getInstance());
            update.setOnFirmwareUpdateListener(new FirmwareUpdate.OnFirmwareUpdateListener() {
                public void onFwStart() { }
                public void onFwUploadProgress(int progress) { }
                public void onFwUploadFinish() { }
                public void onFwFinish() { finished[0] = true; }
                public void onFwSuccess() { failed[0] = 0; }
                public void onFwFail(int code) { failed[0] = code; }
            });
            update.upload(info);

            TestEnv.waitFor("the end of the upgrade", 10000, () -> finished[0]);
            assertEquals(FirmwareUpdate.CODE_BATTERY_LOW, failed[0]);
            // Null means the camera received no file, so the battery check stopped the upgrade
            // before any upload.
            assertNull(camera.getUploadedFirmware());
        } finally {
            TestEnv.stop(camera);
        }
    }
}
