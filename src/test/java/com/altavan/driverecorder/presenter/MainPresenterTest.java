/*
 * Checks the firmware check that MainActivity runs when it starts. Both tests take the phone off
 * the camera's Wi-Fi, record camera models and versions with FirmwareUpdateHelper, and build an
 * activity whose onNetWorkStatus sums the flags it receives and counts its calls. One test serves
 * firmware folders from ServerStandIn and expects only the newer version to be stored and the
 * firmware icon to be selected on the next start. The other answers with an HTML page and expects
 * a single report with flag 0.
 */
package com.altavan.driverecorder.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.camera.firmware.FirmwareUpdateHelper;
import com.altavan.driverecorder.ui.activity.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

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
public class MainPresenterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MainActivity counting the check's answers it is told of (MainView). */
    public static class ReportingMainActivity extends MainActivity {
        /**
         * The sum of the flags passed to onNetWorkStatus; the first test waits for 2 with two
         * cameras registered, and the second expects 0 after its one report.
         */
        int answers;
        /**
         * The number of onNetWorkStatus calls, whatever their flag.
         */
        int reports;

        @Override
        public void onNetWorkStatus(int flag) {
            answers += flag;
            reports++;
        }
    }

    @Before
    public void freshApp() throws Exception {
        // Gives each test a new DriveRecorder and default EventBus, so state from an earlier test
        // does not carry over.
        TestEnv.freshApp();
    }

    @Test
    public void startStoresNewerFirmwareOfConnectedCamerasAndNothingWhenServerHasNone() throws Exception {
        File folder = tmp.newFolder();
        // The server folder is laid out as firmware/<model>/<version>/fw.bin; one model has a
        // newer version than the one registered, and the other has only the same version.
        for (String path : new String[]{"firmware/AKASO_TRACE1 Pro/V1.0.1/fw.bin", "firmware/AKASOS6/V1.0.0/fw.bin"}) {
            new File(folder, path).getParentFile().mkdirs();
            Files.write(new File(folder, path).toPath(), new byte[]{1, 2, 3});
        }
        ServerStandIn server = new ServerStandIn(folder, TestEnv.serverPort());
        server.start();
        try {
            // Wi-Fi stays connected but its DHCP server is not the camera address, so the app does
            // not see the camera network.
            TestEnv.cameraWifi(false);
            FirmwareUpdateHelper helper = new FirmwareUpdateHelper(RuntimeEnvironment.getApplication());
            helper.putCameraInfo("AKASO_TRACE1 Pro", "V1.0.0");
            helper.putCameraInfo("AKASOS6", "V1.0.0");

            ReportingMainActivity first = Robolectric.buildActivity(ReportingMainActivity.class).setup().get();
            TestEnv.waitFor("the server's answers for both cameras", 15000, () -> first.answers == 2);

            assertEquals("V1.0.1", helper.getFirmwareInfo("AKASO_TRACE1 Pro").getVersion());
            // The server's version equals the registered one, so nothing is stored for this model.
            assertNull(helper.getFirmwareInfo("AKASOS6"));
            // the Connect tab shows it from the next start on (CamConnFragment reads it when its view is made)
            MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The firmware icon's selected state marks that a newer firmware is stored.
            assertTrue(next.findViewById(R.id.iv_firmware).isSelected());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReplyThatIsNoFirmwareListIsReportedAsAnError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", TestEnv.serverPort()), 0);
        server.createContext("/", ex -> {
            // Paths ending in timestamp get the current time, and every other path gets an HTML
            // page that is not a firmware list.
            byte[] body = (ex.getRequestURI().getPath().endsWith("timestamp")
                    ? String.valueOf(System.currentTimeMillis()) : "<html>Service Unavailable</html>").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            TestEnv.cameraWifi(false);
            new FirmwareUpdateHelper(RuntimeEnvironment.getApplication()).putCameraInfo("AKASO_TRACE1 Pro", "V1.0.0");

            ReportingMainActivity main = Robolectric.buildActivity(ReportingMainActivity.class).setup().get();
            // Exactly one report is expected, and its flag of 0 marks the error.
            TestEnv.waitFor("the check's report", 15000, () -> main.reports == 1);
            assertEquals(0, main.answers);
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }
}
