/*
 * Tests the Connect tab and the camera links behind it. Three tests start CameraStandIn on a
 * temporary sd folder under a given model, report the phone on the camera's Wi-Fi and build
 * MainActivity through startCameraAndApp, which waits for the tab's own first connect. Two tests
 * run a bare HTTP server or socket to check DriveRecorder and SocketHelper directly, and the last
 * two use no camera. Setup resets the app, re-enables ButterKnife's click gate and grants storage
 * permissions. Teardown releases the DriveRecorder singleton and stops the camera if one was
 * started.
 */
package com.altavan.driverecorder.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.app.Config;
import com.altavan.driverecorder.app.DriveApp;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.camera.SocketHelper;
import com.altavan.driverecorder.factory.Constant;
import com.altavan.driverecorder.model.MessageEvent;
import com.altavan.driverecorder.ui.activity.MainActivity;
import com.altavan.driverecorder.ui.activity.NavigationBarHiddenActivity;
import com.altavan.driverecorder.utils.EventBusUtils;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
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

import butterknife.internal.DebouncingOnClickListener;
import stubs.camera.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class CamConnFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CameraStandIn camera;

    @Before
    public void freshRecorder() throws Exception {
        TestEnv.freshApp();
        // ButterKnife's click debounce is process-wide; a test ending right after a click leaves it off
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopCamera() {
        // Releasing the singleton after every test keeps the next test from starting on this one's
        // connection.
        DriveRecorder.getInstance().release();
        // Tests that build no camera leave the field null.
        if (camera != null) {
            camera.stop();
        }
    }

    private MainActivity startCameraAndApp(String model) throws Exception {
        // The camera serves the folder as its card and reports the given model.
        camera = new CameraStandIn(folder.newFolder("sd"), model);
        camera.start();
        TestEnv.cameraWifi(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the visible Connect tab first switches the camera to video mode and connects on its own
        TestEnv.waitFor("the tab's own connect", 10000, () -> ShadowToast.showedToast(main.getString(R.string.tipclosegps)));
        return main;
    }

    @Test
    public void connectOpensLiveViewRecordingWithTodaysDateRecordTimeViewSwitchAndSdError() throws Exception {
        MainActivity main = startCameraAndApp("AKASO_TRACE1 Pro");
        // Three seconds of main-looper time let the tab finish its start before its label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("S6", ((TextView) main.findViewById(R.id.ic_tv)).getText().toString());

        long tap = System.currentTimeMillis();
        main.findViewById(R.id.btn_conn).performClick();
        // the tap returns at once; the connection starts a second later
        assertTrue(System.currentTimeMillis() - tap < 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestEnv.waitFor("the live view", 10000, () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(NavigationBarHiddenActivity.class.getName(), live.getComponent().getClassName());
        // The connect records the camera's reported model in Constant.CAMERA_MODEL.
        assertEquals("AKASO_TRACE1 Pro", Constant.CAMERA_MODEL);

        NavigationBarHiddenActivity liveView = Robolectric.buildActivity(NavigationBarHiddenActivity.class, live)
                .setup().get();
        // The live view must make the camera record and must set the camera's date to today.
        TestEnv.waitFor("recording", 10000, camera::isRecording);
        assertEquals(1, camera.getMode());
        TestEnv.waitFor("today's date", 5000, () -> LocalDate.now().toString().equals(camera.getDate()));

        // while the camera records, the live view counts its record time
        TextView time = liveView.findViewById(R.id.tv_record_time);
        TestEnv.waitFor("a record time", 5000, () -> time.getText().length() > 0);
        String first = time.getText().toString();
        // The texts are compared as strings: the record time must move past the first value it
        // showed.
        TestEnv.waitFor("the record time to advance", 5000, () -> time.getText().toString().compareTo(first) > 0);

        // each swipe on the dual camera's picture covers it until the camera has switched the view
        View player = liveView.findViewById(R.id.surfaceView);
        View cover = liveView.findViewById(R.id.ic_cover);
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            // Down at x=400, move to 250 and up at 100 on one row make a 300-pixel leftward drag
            // within 40 ms.
            player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
            player.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
            player.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
            assertEquals("swipe " + (i + 1), View.VISIBLE, cover.getVisibility());
            // Each poll idles the main looper 100 ms so that delayed posts which hide the cover
            // can run.
            TestEnv.waitFor("the switched view", 5000, () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return cover.getVisibility() == View.INVISIBLE;
            });
        }

        // the camera's event socket tells that its card was pulled out
        camera.removeSdCard();
        TestEnv.waitFor("the SD error", 5000, () -> ShadowToast.showedToast(main.getString(R.string.SDError)));
        // The same event also clears the app-wide HasSDCard flag.
        assertFalse(DriveApp.HasSDCard);
    }

    @Test
    public void connectsWhenTheSettingsReplyHasNoLoopRecordingNumber() throws Exception {
        // Cleared first so that the wait below sees the tab's own connection set it again.
        Constant.CAMERA_MODEL = "";
        MainActivity main = startCameraAndApp("AKASO_TRACE1 Pro");
        TestEnv.waitFor("the tab's own connection", 5000, () -> "AKASO_TRACE1 Pro".equals(Constant.CAMERA_MODEL));
        // the camera reports its loop recording by name, not by number
        new URL("http://" + Config.CAMERA_IP + "/?custom=1&cmd=2003&par=OFF").openStream().close();

        main.findViewById(R.id.btn_conn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Reaching the live view shows that the connect copes with the named value.
        TestEnv.waitFor("the live view", 10000, () -> shadowOf(main).peekNextStartedActivity() != null);
    }

    @Test
    public void recordReplyWithoutItsTimeIsAnsweredAsAnError() throws Exception {
        // Binds port 80 at the camera's address so DriveRecorder's requests reach this server. It
        // answers every path with a record reply carrying Cmd and Status but no time.
        HttpServer noTime = HttpServer.create(new InetSocketAddress(Config.CAMERA_IP, 80), 0);
        noTime.createContext("/", ex -> {
            byte[] body = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>2016</Cmd>\n<Status>0</Status>\n</Function>\n"
                    .getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        noTime.start();
        try {
            // Integer.MIN_VALUE marks "no answer yet"; the one-element array lets the lambda store
            // the result.
            int[] code = {Integer.MIN_VALUE};
            DriveRecorder.getInstance().take(true, (result, data) -> code[0] = result);
            TestEnv.waitFor("the answer", 5000, () -> code[0] != Integer.MIN_VALUE);
            // A zero status without the time still yields CODE_ERROR.
            assertEquals(DriveRecorder.CODE_ERROR, code[0]);
        } finally {
            // Stops at once so port 80 is free for later tests.
            noTime.stop(0);
        }
    }

    @Test
    public void eventLinkConnectsAgainOnTheNextSendAfterAFailedRead() throws Exception {
        // Port 0 picks a free port, and the 5-second accept timeout makes a missing connection
        // fail instead of hanging.
        try (ServerSocket events = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            events.setSoTimeout(5000);
            CountDownLatch connected = new CountDownLatch(1);
            CountDownLatch failed = new CountDownLatch(1);
            SocketHelper link = new SocketHelper(InetAddress.getLoopbackAddress().getHostAddress(), events.getLocalPort(), 5000);
            link.addSocketListener(new SocketHelper.SocketListener() {
                @Override
                public void onConnectFail() {
                    failed.countDown();
                }

                @Override
                public void onConnected() {
                    connected.countDown();
                }

                @Override
                public void onReadData(String body) {
                }

                @Override
                public void onDisconnect() {
                }
            });
            link.startSocket();
            Socket first = events.accept();
            assertTrue(connected.await(5, TimeUnit.SECONDS));
            // Linger on with a zero timeout makes close send a TCP reset instead of a normal end
            // of stream.
            first.setSoLinger(true, 0);
            first.close(); // the connection is reset: the link's read fails
            assertTrue(failed.await(5, TimeUnit.SECONDS));

            // The second accept and its first byte '3' show that this send opened a new connection
            // and wrote the data on it.
            link.sendData("3001");
            try (Socket second = events.accept()) {
                assertEquals('3', second.getInputStream().read());
            }
            link.release();
        }
    }

    @Test
    public void unknownModelToastsAndStays() throws Exception {
        // The tap must show the unavailable toast and start no activity.
        MainActivity main = startCameraAndApp("AKASO_X9");
        main.findViewById(R.id.btn_conn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestEnv.waitFor("the toast", 10000,
                () -> ShadowToast.showedToast(main.getString(R.string.the_device_is_temporarily_unavailable)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void upgradeEventAfterTheScreenIsRecreatedReachesOnlyTheNewConnectTab() {
        TestEnv.cameraWifi(false);
        // recreate() builds a second MainActivity. The event posted below must reach only the new
        // Connect tab, so no subscriber may fail and the new tab's dialog must show.
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        List<Throwable> failures = TestEnv.subscriberFailures();
        EventBusUtils.post(new MessageEvent(21, null)); // the firmware list's Upgrade button
        assertEquals(new ArrayList<Throwable>(), failures);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the new tab asks for the camera's Wi-Fi
    }

    @Test
    public void noCameraWifiShowsTheDialog() {
        TestEnv.cameraWifi(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Off the camera's Wi-Fi, the connect tap must show the check-connection dialog with its
        // tip as the message.
        main.findViewById(R.id.btn_conn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.check_cam_connection_tip),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
