/*
 * Tests CamSettingsActivity against CameraStandIn, with the card folder in a temporary directory.
 * Before each test the app is reset with TestEnv.freshApp, one video file is written and the
 * camera is started; after each test TestEnv.stop stops it. openSettings connects twice, opens the
 * live view, waits for recording to begin, taps its settings button and builds the settings
 * activity from the resulting intent. row scrolls the list to find a row by its title. One test
 * checks values read from the camera and a loop-recording change, and the other checks the Wi-Fi
 * dialog and card formatting.
 */
package com.altavan.driverecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.app.Config;
import com.altavan.driverecorder.app.DriveApp;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.ui.camera.SCamera;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.camera.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class CamSettingsActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private File video;

    @Before
    public void startCamera() throws Exception {
        TestEnv.freshApp();
        // A file on the card lets the format test show that the card was wiped, because the file
        // disappears.
        video = new File(tmp.getRoot(), "CARDV/MOVIE/FRONT/2026_1210_080000_001F.MP4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[1024]);
        camera = new CameraStandIn(tmp.getRoot(), "AKASO_TRACE1 Pro");
        camera.start();
    }

    @After
    public void stopCamera() {
        TestEnv.stop(camera);
    }

    /** Connects as CamConnFragment does (auto connect, then the Connect tap) and opens settings from the live view. */
    private RecyclerView openSettings() {
        TestEnv.cameraWifi(true);
        // isConnection must see the camera network set by cameraWifi before any connect is tried.
        assertTrue(SCamera.isConnection(RuntimeEnvironment.getApplication()));
        for (int i = 0; i < 2; i++) {
            // -99 marks that no answer has come yet; the callback replaces it with the result
            // code, and each of the two connects must succeed.
            AtomicInteger code = new AtomicInteger(-99);
            DriveRecorder.getInstance().connection((c, info) -> code.set(c));
            TestEnv.waitFor("the connect", 10000, () -> code.get() != -99);
            assertEquals(DriveRecorder.CODE_SUCCESS, code.get());
        }
        // DriveApp.HasSDCard must be true before the live view opens.
        TestEnv.waitFor("the SD card state", 5000, () -> DriveApp.HasSDCard);
        NavigationBarHiddenActivity live = Robolectric.buildActivity(NavigationBarHiddenActivity.class).setup().get();
        // Recording must be running so the loop-recording test can show that writing a key
        // starting with "2" stops it.
        TestEnv.waitFor("the live view to start recording", 5000, camera::isRecording);
        live.findViewById(R.id.image_setting).performClick();
        CamSettingsActivity settings = Robolectric.buildActivity(CamSettingsActivity.class,
                shadowOf(live).getNextStartedActivity()).setup().get();
        return settings.findViewById(R.id.rv_settings);
    }

    /** The row whose title is shown as {@code title}. */
    private static View row(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling the looper binds this position's view holder, which stays
            // null for rows that were never laid out.
            rv.scrollToPosition(i);
            TestEnv.waitFor("the list", 1000, () -> true);
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(text(v, R.id.jf_setting_title))) {
                return v;
            }
        }
        // Fails the test when no row shows the title.
        throw new AssertionError("no row " + title);
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCameraValuesAndLoopRecordingChoiceStopsRecordingAndWrites2003() throws Exception {
        // The setting is changed over the camera's HTTP address directly, not through the app, so
        // the later 5-minute text can only come from the camera.
        try (InputStream in = new URL("http://" + Config.CAMERA_IP + "/?custom=1&cmd=2003&par=3").openStream()) {
            in.readAllBytes(); // the camera's loop recording set to 5 minutes before the app reads it
        }
        RecyclerView rv = openSettings();
        TestEnv.waitFor("the camera's values", 5000,
                () -> s(R.string._5MIN).equals(text(row(rv, s(R.string._Loop_Recording)), R.id.jf_setting_desc)));
        // These lookups only prove that the section rows exist, since row throws when a title is
        // missing.
        row(rv, s(R.string._Video_Settings));
        row(rv, s(R.string._System_Settings));
        assertEquals("1080P 1920x1080", text(row(rv, s(R.string._Video_Resolution)), R.id.jf_setting_desc));
        assertEquals(s(R.string.EN), text(row(rv, s(R.string._Language)), R.id.jf_setting_desc));
        // setting1 stops a recording only once the camera's 2016 time reaches a second
        long started = System.currentTimeMillis();
        TestEnv.waitFor("a second of recording", 3000, () -> System.currentTimeMillis() - started > 1100);

        row(rv, s(R.string._Loop_Recording)).performClick();
        // Item 1 of the loop-recording choices carries command "1", which the camera must end up
        // holding under 2003.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestEnv.waitFor("1 minute shown", 5000,
                () -> s(R.string._1MIN).equals(text(row(rv, s(R.string._Loop_Recording)), R.id.jf_setting_desc)));
        assertEquals("1", camera.getSetting("2003"));
        // The key 2003 starts with "2", so the write went through setting1 and recording is now
        // stopped.
        assertFalse(camera.isRecording());
        assertEquals(s(R.string.setting_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiDialogAndFormatAskThenActOnCamera() {
        RecyclerView rv = openSettings();

        row(rv, s(R.string._Wi_Fi_Settings)).performClick();
        AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
        // a name and password with a space, & and # reach the camera whole
        ((EditText) wifi.findViewById(R.id.d1)).setText("My Dash&Cam");
        ((EditText) wifi.findViewById(R.id.d2)).setText("se#cret&99");
        // The positive button sends both fields exactly as typed to setCameraWifi.
        wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor("the Wi-Fi saved", 5000, () -> "My Dash&Cam".equals(camera.getWifiSsid()));
        assertEquals("se#cret&99", camera.getWifiPassword());

        // Clears earlier toasts so the wait below sees the format result and not the Wi-Fi one.
        ShadowToast.reset();
        row(rv, s(R.string._Format_SD_Card)).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Formatting must remove the video written in startCamera.
        TestEnv.waitFor("the card formatted", 5000, () -> !video.exists());
        TestEnv.waitFor("the result toast", 5000,
                () -> s(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
