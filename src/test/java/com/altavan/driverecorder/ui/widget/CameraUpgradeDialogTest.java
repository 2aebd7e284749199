/*
 * Tests the camera upgrade dialog that appears when the firmware list's Upgrade event is posted.
 * Each test starts a camera of one model, records newer firmware for it through
 * FirmwareUpdateHelper, writes the firmware file where getFirmwareFilePath points, and calls
 * offer. offer posts the event and waits for a CameraUpgradeDialog over this main screen. The
 * first test gets the firmware info from a local server and confirms the upload twice, refused for
 * low battery then accepted. The second checks that version parts compare as numbers.
 */
package com.altavan.driverecorder.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.camera.firmware.FirmwareUpdateHelper;
import com.altavan.driverecorder.model.FirmwareModel;
import com.altavan.driverecorder.model.MessageEvent;
import com.altavan.driverecorder.ui.activity.MainActivity;
import com.altavan.driverecorder.utils.EventBusUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.camera.CameraStandIn;
import stubs.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class CameraUpgradeDialogTest {
    private static final String MODEL = "AKASO_TRACE1 Pro";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void freshApp() throws Exception {
        TestEnv.freshApp();
    }

    @Test
    public void upgradeEventOffersDownloadedFirmwareAndConfirmUploadsItToCamera() throws Exception {
        byte[] bin = new byte[5000];
        // One nonzero byte means the uploaded copy is checked by content, not just by length.
        bin[7] = 7;
        File folder = tmp.newFolder();
        // The server folder is laid out as firmware, then model, then version, then the file.
        File serverBin = new File(folder, "firmware/" + MODEL + "/V1.0.1/fw.bin");
        serverBin.getParentFile().mkdirs();
        Files.write(serverBin.toPath(), bin);
        CameraStandIn camera = new CameraStandIn(tmp.newFolder(), MODEL);
        ServerStandIn server = new ServerStandIn(folder, TestEnv.serverPort());
        camera.start();
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            TestEnv.cameraWifi(true);
            FirmwareUpdateHelper helper = new FirmwareUpdateHelper(app);
            // Records the camera's current version, which the firmware check compares against.
            helper.putCameraInfo(MODEL, CameraStandIn.FIRMWARE_VERSION);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The check has run once firmware info for the model is stored.
            TestEnv.waitFor("the firmware check", 15000, () -> helper.getFirmwareInfo(MODEL) != null);
            // as FirmwareDownloadService leaves it
            Files.write(new File(FirmwareUpdateHelper.getFirmwareFilePath(app, MODEL, "V1.0.1", "fw.bin")).toPath(), bin);

            CameraUpgradeDialog dialog = offer(main);
            // The version label ends with the offered version.
            assertTrue(((TextView) dialog.findViewById(R.id.tv_version)).getText().toString().endsWith(":V1.0.1"));
            // a camera too low on battery refuses: the dialog can be closed or confirmed again
            camera.setBattery(3);
            dialog.findViewById(R.id.btn_confirm).performClick();
            // The confirm button shown again marks the end of the refused attempt.
            TestEnv.waitFor("the refusal", 10000, () -> dialog.findViewById(R.id.btn_confirm).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_cancel).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.progressbar).getVisibility());
            // After the refusal the dialog can still be dismissed.
            assertTrue(shadowOf(dialog).isCancelable());
            // With battery set to 0, the second confirm goes through to the upload.
            camera.setBattery(0);
            dialog.findViewById(R.id.btn_confirm).performClick();

            TestEnv.waitFor("the upgrade", 20000, () -> app.getString(R.string.upload_finish).equals(ShadowToast.getTextOfLatestToast()));
            // The camera received exactly the bytes written to the firmware path, including the
            // nonzero one.
            assertArrayEquals(bin, camera.getUploadedFirmware());
            assertTrue(camera.isFirmwareUpdated());
            // A finished upload closes the dialog.
            assertFalse(dialog.isShowing());
        } finally {
            // Both stop even when an assert fails, so the next test can start its own camera and
            // server.
            server.stop();
            TestEnv.stop(camera);
        }
    }

    /** Version parts compare as numbers: V1.0.10 is newer than the camera's V1.0.9. */
    @Test
    public void upgradeEventOffersFirmwareNewerInATwoDigitVersionPart() throws Exception {
        CameraStandIn camera = new CameraStandIn(tmp.newFolder(), MODEL);
        // Compared as text, 10 sorts before 9, so V1.0.10 would look older. Only a comparison of
        // numeric parts offers it as newer.
        camera.setFirmwareVersion("V1.0.9");
        camera.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            TestEnv.cameraWifi(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // as the firmware check and FirmwareDownloadService leave them
            FirmwareModel firmware = new FirmwareModel();
            firmware.firmware_model = MODEL;
            firmware.firmware_version = "V1.0.10";
            // Stored directly, so no server is needed here.
            new FirmwareUpdateHelper(app).putFirmwareInfo(firmware);
            // 100 bytes is enough, since only the offer is checked and nothing is uploaded.
            Files.write(new File(FirmwareUpdateHelper.getFirmwareFilePath(app, MODEL, "V1.0.10", "fw.bin")).toPath(), new byte[100]);

            CameraUpgradeDialog dialog = offer(main);
            assertTrue(((TextView) dialog.findViewById(R.id.tv_version)).getText().toString().endsWith(":V1.0.10"));
        } finally {
            TestEnv.stop(camera);
        }
    }

    /** Posts the firmware list's Upgrade button event and returns the upgrade dialog it shows over the main screen. */
    private static CameraUpgradeDialog offer(MainActivity main) {
        // The event carries no payload.
        EventBusUtils.post(new MessageEvent(21, null));
        // A one-element array lets the lambda pass the found dialog out.
        CameraUpgradeDialog[] dialog = new CameraUpgradeDialog[1];
        TestEnv.waitFor("the upgrade offer", 15000, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The base-context check keeps only a dialog shown over this MainActivity.
                if (d instanceof CameraUpgradeDialog && ((ContextWrapper) d.getContext()).getBaseContext() == main) {
                    dialog[0] = (CameraUpgradeDialog) d;
                }
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }
}
