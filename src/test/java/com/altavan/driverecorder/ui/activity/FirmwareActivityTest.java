/*
 * Drives the firmware screen under Robolectric. Setup writes a 3000-byte image under a temporary
 * folder and starts ServerStandIn on that folder. It records the camera as AKASO_TRACE1 Pro at
 * V1.0.0, waits for MainActivity's check to store the V1.0.1 entry, and opens FirmwareActivity
 * from the Connect tab's icon. Each test works on the single list row through row() and text(),
 * taps Download through download(), and waits for the service to stop itself and for the row's
 * texts. The posted list collects EventBus tags only after a test registers this object, which
 * only the first test does.
 */
package com.altavan.driverecorder.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.camera.firmware.FirmwareDownloadService;
import com.altavan.driverecorder.camera.firmware.FirmwareUpdateHelper;
import com.altavan.driverecorder.model.EventModel;
import com.altavan.driverecorder.model.MessageEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class FirmwareActivityTest {
    private static final String MODEL = "AKASO_TRACE1 Pro";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled with (byte) i, so values wrap every 256 (index 300 holds 44). A shifted or truncated
     * copy cannot pass assertArrayEquals, and the length is the 3000 the size text must end with.
     */
    private final byte[] bin = new byte[3000];
    /**
     * Tags of the MessageEvents received by onMessageEvent. It fills only after a test registers
     * this object with EventBus.
     */
    private final List<Integer> posted = new ArrayList<>();
    private File serverBin;
    private ServerStandIn server;
    private FirmwareActivity activity;

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        posted.add(event.tag);
    }

    /** The app's check stores the server's firmware; the Connect tab's icon opens the list. */
    @Before
    public void openListFromConnectTab() throws Exception {
        TestEnv.freshApp();
        for (int i = 0; i < bin.length; i++) {
            bin[i] = (byte) i;
        }
        File folder = tmp.newFolder();
        // Model and version are folder names here, and V1.0.1 is newer than the V1.0.0 given to
        // putCameraInfo below.
        serverBin = new File(folder, "firmware/" + MODEL + "/V1.0.1/fw.bin");
        serverBin.getParentFile().mkdirs();
        Files.write(serverBin.toPath(), bin);
        server = new ServerStandIn(folder, TestEnv.serverPort());
        server.start();
        TestEnv.cameraWifi(false);
        FirmwareUpdateHelper helper = new FirmwareUpdateHelper(app);
        // The camera's version is recorded before MainActivity is built, so the check it runs
        // already sees V1.0.0.
        helper.putCameraInfo(MODEL, "V1.0.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks up to 15 seconds until an entry for MODEL is stored; the icon is clicked only
        // once it exists.
        TestEnv.waitFor("the firmware check", 15000, () -> helper.getFirmwareInfo(MODEL) != null);
        main.findViewById(R.id.iv_firmware).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity(); // after the storage-permission request
        // Other started activities can come first, so the queue is drained until
        // FirmwareActivity's intent turns up.
        while (!FirmwareActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        activity = Robolectric.buildActivity(FirmwareActivity.class, intent).setup().get();
        // The row's version and size come from what the server holds: V1.0.1 and 3000 bytes.
        assertTrue(text(R.id.tv_version).endsWith(":V1.0.1"));
        assertTrue(text(R.id.tv_size).endsWith(":" + bin.length));
    }

    @After
    public void stopServer() {
        TestEnv.waitFor("the clicks' ends", 0, () -> true); // butterknife re-enables clicks on the main looper
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void downloadLandsInFirmwareFolderAndDownloadedRowPostsUpgrade() throws Exception {
        assertEquals(activity.getString(R.string.download), text(R.id.btn_download));
        FirmwareDownloadService service = download();

        TestEnv.waitFor("the MD5-checked download", 20000,
                () -> shadowOf(service).isStoppedBySelf() && activity.getString(R.string.upgrade_fw).equals(text(R.id.btn_download)));
        // The cached name differs from the server path: model, version and file name are joined
        // with '#', and the model part has no underscore.
        File file = new File(app.getExternalCacheDir(), "firmware/AKASOTRACE1 Pro#V1.0.1#fw.bin");
        assertArrayEquals(bin, Files.readAllBytes(file.toPath()));
        assertEquals("100%", text(R.id.tv_percent));

        // Registering only now means posted holds nothing from the download itself, so tag 21 must
        // come from the Upgrade tap.
        EventBus.getDefault().register(this);
        row().findViewById(R.id.btn_download).performClick();
        assertTrue(posted.contains(21));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadWhoseMd5DoesNotMatchIsDeleted() throws Exception {
        // The setup's check already stored the entry for the original bytes. Changing one byte
        // afterwards makes the served file differ from it, so the MD5 check must fail.
        bin[0]++;
        Files.write(serverBin.toPath(), bin);
        FirmwareDownloadService service = download();

        TestEnv.waitFor("the failed MD5 check", 20000,
                () -> shadowOf(service).isStoppedBySelf() && "0%".equals(text(R.id.tv_percent)));
        // The rejected file is removed, leaving the firmware cache folder empty.
        assertEquals(0, new File(app.getExternalCacheDir(), "firmware").listFiles().length);
        assertEquals(activity.getString(R.string.download), text(R.id.btn_download));
    }

    @Test
    public void downloadFromServerGoneEndsAndStopsTheService() throws Exception {
        // With the server stopped before the tap, the download fails and the row must stay at 0%
        // with Download.
        server.stop();
        FirmwareDownloadService service = download();

        TestEnv.waitFor("the failed download", 20000, () -> shadowOf(service).isStoppedBySelf());
        assertEquals("0%", text(R.id.tv_percent));
        assertEquals(activity.getString(R.string.download), text(R.id.btn_download));
    }

    @Test
    public void progressOfAModelNotInTheListLeavesTheList() {
        List<Throwable> failures = TestEnv.subscriberFailures();
        // A progress event for a model that is not in the list. Delivering it must raise nothing
        // in any subscriber and must leave the single row at 0%.
        EventModel progress = new EventModel();
        progress.modelTag = "AKASOS6";
        progress.modelTagId = 19;
        progress.arg = 50;
        progress.send();
        // Runs the main looper so the event is delivered before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new ArrayList<Throwable>(), failures);
        assertEquals("0%", text(R.id.tv_percent));
    }

    /** Taps Download and runs the service it starts, as Android would. */
    private FirmwareDownloadService download() {
        row().findViewById(R.id.btn_download).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FirmwareDownloadService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the test creates the service and delivers
        // its start command (flags 0, start id 1) itself.
        return Robolectric.buildService(FirmwareDownloadService.class, started).create().startCommand(0, 1).get();
    }

    private android.view.View row() {
        RecyclerView list = activity.findViewById(R.id.rv_firmware);
        // Every lookup through row() also asserts that the list holds exactly one entry.
        assertEquals(1, list.getAdapter().getItemCount());
        return list.getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) row().findViewById(id)).getText().toString();
    }
}
