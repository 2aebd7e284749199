/*
 * Drives MainActivity's Album tab against a camera started over a temporary SD folder. The tests
 * check how the camera's recordings are split into tabs, sorted, downloaded, deleted and tapped.
 * Each UI test goes through openAlbum, which writes the default recordings unless the test already
 * filled sd, connects the app to the camera and waits until every tab's list has rows. select,
 * item and rows then act on or read those lists by adapter position. The camera, sd and activity
 * fields are shared between openAlbum and the test body, and stopCamera shuts the camera after
 * each test. Two tests skip the UI: one runs SDownloadTask against a local HTTP server, and one
 * checks FileBean ordering and parcelling.
 */
package com.altavan.driverecorder.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.camera.download.SDownloadTask;
import com.altavan.driverecorder.camera.download.SDownloadTaskListener;
import com.altavan.driverecorder.factory.Constant;
import com.altavan.driverecorder.model.FileBean;
import com.altavan.driverecorder.ui.activity.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

import stubs.camera.CameraStandIn;

/** The Album tab's camera side: the camera's recordings listed, downloaded, deleted and opened. */
@RunWith(RobolectricTestRunner.class)
public class CameraMediaLibFragmentTest {
    /**
     * Paths are relative to sd. The folder under CARDV decides the tab: MOVIE files land in tab 0,
     * LOCK in tab 1 and PARKING in tab 2. FRONT or REAR is the side each row shows as Front or
     * Rear.
     */
    private static final String LOOP_NEW = "CARDV/MOVIE/FRONT/2026_0102_100000_003F.MP4";
    private static final String LOOP_REAR = "CARDV/MOVIE/REAR/2026_0102_090000_002R.MP4";
    private static final String LOOP_OLD = "CARDV/MOVIE/FRONT/2026_0101_080000_001F.MP4";
    private static final String URGENT = "CARDV/LOCK/FRONT/2026_0101_081000_004F.MP4";
    private static final String PARK = "CARDV/PARKING/REAR/2026_0101_220000_005R.MP4";

    /**
     * The rule deletes the folder after each test, so every test starts with an empty SD card.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set only by openAlbum; it stays null in tests that never open the album, which is why
     * stopCamera checks it.
     */
    private CameraStandIn camera;
    /**
     * Root of the camera's card. A test may create it before openAlbum so its own files replace
     * the default recordings.
     */
    private File sd;
    /**
     * The main screen built by openAlbum; select and the download and delete tests click its
     * buttons.
     */
    private MainActivity activity;

    @Before
    public void freshApp() throws Exception {
        TestEnv.freshApp();
    }

    @After
    public void stopCamera() {
        // Null when the test never reached openAlbum, for example the parcel and download-task
        // tests.
        if (camera != null) {
            TestEnv.stop(camera);
        }
    }

    @Test
    public void listsDualCameraFilesIntoLoopUrgentParkTabsNewestFirst() throws Exception {
        // The dual-camera model gives three tabs: loop, urgent and park.
        List<RecyclerView> tabs = openAlbum("AKASO_TRACE1 Pro", 3);

        // Tab 0 has a date header for each day with that day's rows under it, newest first both
        // across days and within a day. The later day shows its front file at ten and its rear
        // file at nine; the earlier day shows its front file at eight.
        assertEquals(Arrays.asList("2026-01-02", "10:00:00 Front", "09:00:00 Rear", "2026-01-01", "08:00:00 Front"),
                rows(tabs.get(0)));
        assertEquals(Arrays.asList("2026-01-01", "08:10:00 Front"), rows(tabs.get(1)));
        assertEquals(Arrays.asList("2026-01-01", "22:00:00 Rear"), rows(tabs.get(2)));
        // Position 1 is the first row after the header, which is the newest loop file. Its
        // download mark carries the camera URL built from LY_HOST, the file's path and a fixed
        // query.
        assertEquals(DriveRecorder.LY_HOST + LOOP_NEW + "?custom=1&cmd=4001",
                item(tabs.get(0), 1).findViewById(R.id.tv_d_mark).getTag());
    }

    @Test
    public void listsLyCarDvFilesFromItsWebFolders() throws Exception {
        // Creating sd here means openAlbum finds a CARDV folder and skips its default files.
        sd = tmp.newFolder("sd");
        write("CARDV/MOVIE/2026_0101_080000.MP4", 2000, LocalDateTime.of(2026, 1, 1, 8, 0));
        write("CARDV/MOVIE/2026_0101_090000.MOV", 2000, LocalDateTime.of(2026, 1, 1, 9, 0));
        write("CARDV/EMR/2026_0101_083000.MP4", 2000, LocalDateTime.of(2026, 1, 1, 8, 30));
        // This model gives two tabs: one for the MOVIE folder, which lists both MP4 and MOV, and
        // one for the EMR folder.
        List<RecyclerView> tabs = openAlbum("AKASO_LYCarDV", 2);

        // No camera side is appended, because rows adds it only when the media_cam_type view is
        // visible.
        assertEquals(Arrays.asList("2026-01-01", "09:00:00", "08:00:00"), rows(tabs.get(0)));
        assertEquals(Arrays.asList("2026-01-01", "08:30:00"), rows(tabs.get(1)));
    }

    @Test
    public void downloadWritesLoopUrgentAndParkFilesAndMarksThem() throws Exception {
        List<RecyclerView> tabs = openAlbum("AKASO_TRACE1 Pro", 3);
        // The first call turns on select mode and ticks the newest loop row. The clicks below tick
        // the urgent and park rows, which works only because select mode is already on.
        select(tabs, 0, 1);
        item(tabs.get(1), 1).performClick();
        item(tabs.get(2), 1).performClick();
        activity.findViewById(R.id.iv_download).performClick();

        // Downloads go to one folder under external storage: loop files keep their name, urgent
        // files get an eve prefix and park files go into a park subfolder.
        File fun = new File(Environment.getExternalStorageDirectory(), "AKASOCAR/fun");
        File loop = new File(fun, new File(LOOP_NEW).getName());
        File urgent = new File(fun, "eve" + new File(URGENT).getName());
        File park = new File(fun, "park/" + new File(PARK).getName());
        // Finding the files on disk is not enough to end the wait; the park row's download mark
        // must also be shown.
        TestEnv.waitFor("the downloads", 10000, () -> loop.isFile() && urgent.isFile() && park.isFile()
                && item(tabs.get(2), 1).findViewById(R.id.tv_d_mark).getVisibility() == View.VISIBLE);
        // The source sizes differ (4000, 6000 and 7000 bytes from openAlbum), so equal lengths
        // show each file arrived whole from the right path.
        assertEquals(new File(sd, LOOP_NEW).length(), loop.length());
        assertEquals(new File(sd, URGENT).length(), urgent.length());
        assertEquals(new File(sd, PARK).length(), park.length());
        assertEquals(View.VISIBLE, item(tabs.get(0), 1).findViewById(R.id.tv_d_mark).getVisibility());
        // The rear loop row at position 2 was never selected, so it stays unmarked.
        assertEquals(View.GONE, item(tabs.get(0), 2).findViewById(R.id.tv_d_mark).getVisibility());
        assertEquals(View.VISIBLE, item(tabs.get(1), 1).findViewById(R.id.tv_d_mark).getVisibility());
    }

    @Test
    public void downloadOfFileGoneFromCameraReportsNoDownloadedFile() throws Exception {
        List<RecyclerView> tabs = openAlbum("AKASO_TRACE1 Pro", 3);
        select(tabs, 0, 1);
        // Removing the file after the list is built leaves a row that still points at the camera.
        assertTrue(new File(sd, LOOP_NEW).delete()); // the camera answers 404
        activity.findViewById(R.id.iv_download).performClick();

        // The check box hides once select mode ends, which this test takes as the end of the
        // download.
        TestEnv.waitFor("the end of the download", 10000, () -> !item(tabs.get(0), 1).findViewById(R.id.iv_check).isShown());
        // No media-scan broadcast means the failed download did not announce a local file.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcast.getAction());
        }
        // The row is not marked as downloaded.
        assertEquals(View.GONE, item(tabs.get(0), 1).findViewById(R.id.tv_d_mark).getVisibility());
    }

    @Test
    public void downloadOfAReplyWithoutLengthKeepsTheWholeFile() throws Exception {
        // A body of known length; only the number of bytes kept on disk is checked.
        byte[] video = new byte[5000];
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // A length of 0 makes the JDK server send the body chunked. The task must therefore
            // keep reading to the end of the stream rather than stop at a declared size.
            ex.sendResponseHeaders(200, 0); // chunked, no Content-Length
            ex.getResponseBody().write(video);
            ex.close();
        });
        server.start();
        try {
            // One-element arrays let the anonymous listener pass values out. error starts at -1,
            // so the check for 0 fails if onFinishDownload never fires.
            String[] finished = new String[1];
            int[] error = {-1};
            File target = new File(tmp.newFolder(), "2026_0102_100000_003F.MP4");
            // The asserts right after run() expect the listener to have been called by the time
            // run returns.
            new SDownloadTask("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + server.getAddress().getPort() + "/CARDV/MOVIE/FRONT/" + target.getName(), target.getPath(),
                    new SDownloadTaskListener() {
                        @Override
                        public void onStartDownload() {
                        }

                        @Override
                        public void onProgress(int taskId, int percent, long downloadSize, long totalSize, boolean isFinsh) {
                        }

                        @Override
                        public void onErrorDownload() {
                        }

                        @Override
                        public void onFinishDownload(String finishedPath, int errorCode) {
                            finished[0] = finishedPath;
                            error[0] = errorCode;
                        }
                    }).run();
            assertEquals(0, error[0]);
            // All 5000 bytes are on disk even though no total size was ever sent.
            assertEquals(video.length, new File(finished[0]).length());
        } finally {
            server.stop(0);
        }
    }

    /** Camera files with no time or an unreadable one sort as equals; a parcelled file keeps its time and camera side. */
    @Test
    public void filesWithoutReadableTimeSortAsEqualAndParcelWhole() {
        FileBean noTime = new FileBean();
        noTime.setTime(null); // an entry without a time
        FileBean badTime = new FileBean();
        badTime.setTime("--:--");
        // Both orders return 0, so neither time counts as earlier, and a sort keeps such entries
        // in any order without failing.
        assertEquals(0, noTime.compareTo(badTime));
        assertEquals(0, badTime.compareTo(noTime));

        FileBean file = new FileBean();
        file.setTime("2026/01/02 10:00:00");
        file.setMediaCamType(1);
        // writeToParcel appends at the current position. setDataPosition(0) rewinds so CREATOR
        // reads from the start; without the rewind it would read past the written data.
        Parcel parcel = Parcel.obtain();
        file.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FileBean copy = FileBean.CREATOR.createFromParcel(parcel);
        // Equal values of getTimetCodeUs show that the time survived the parcel.
        assertEquals(file.getTimetCodeUs(), copy.getTimetCodeUs());
        // The camera side (1) also comes back from the parcel.
        assertEquals(1, copy.getMediaCamType());
    }

    @Test
    public void deleteAsksThenRemovesLoopFileOnCameraButRefusesUrgent() throws Exception {
        List<RecyclerView> tabs = openAlbum("AKASO_TRACE1 Pro", 3);
        // Position 2 of tab 0 is the rear loop row at nine; position 1 of tab 1 is the urgent row.
        select(tabs, 0, 2);
        item(tabs.get(1), 1).performClick();
        // The urgent row is refused with a toast, while the confirm dialog still asks about the
        // loop row.
        activity.findViewById(R.id.iv_delete).performClick();

        assertEquals(activity.getString(R.string.urgent_file_can_not_be_deleted), ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the delete thread deletes on the camera but leaves the shown list to the main thread (not run here)
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
            // Runs main-looper tasks one by one until the delete thread's progress dialog is the
            // latest dialog.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Polls up to 250 times at 20 ms, about five seconds, for the camera to remove the file
        // from the card.
        for (int i = 0; i < 250 && new File(sd, LOOP_REAR).exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(new File(sd, LOOP_REAR).exists());
        // Thread.sleep runs no queued main-looper tasks.
        Thread.sleep(200);
        // The list therefore still has five items after the pause: two headers and three loop
        // rows.
        assertEquals(5, tabs.get(0).getAdapter().getItemCount());
        // the list shows the deletion once the delete thread has closed its progress dialog
        TestEnv.waitFor("the file deleted", 5000, () -> !new File(sd, LOOP_REAR).exists()
                && !ShadowDialog.getLatestDialog().isShowing() && rows(tabs.get(0)).size() == 4);
        // With the rear row gone, the later day keeps only its front file.
        assertEquals(Arrays.asList("2026-01-02", "10:00:00 Front", "2026-01-01", "08:00:00 Front"), rows(tabs.get(0)));
        // The urgent recording is still on the card.
        assertTrue(new File(sd, URGENT).isFile());
    }

    @Test
    public void tappingVideoAsksToDownloadOrPlaysTheDownloadedOne() throws Exception {
        // A local copy with the newest loop file's name, made before the album opens, is what
        // makes that row count as downloaded.
        File local = new File(Environment.getExternalStorageDirectory(), "AKASOCAR/fun/" + new File(LOOP_NEW).getName());
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[10]);
        List<RecyclerView> tabs = openAlbum("AKASO_TRACE1 Pro", 3);

        assertEquals(View.VISIBLE, item(tabs.get(0), 1).findViewById(R.id.tv_d_mark).getVisibility());
        // Tapping a downloaded row offers local playback.
        item(tabs.get(0), 1).performClick();
        assertEquals(activity.getString(R.string.play_with_local), ShadowToast.getTextOfLatestToast());
        // Tapping the rear row, which has no local copy, asks for a download instead.
        item(tabs.get(0), 2).performClick();
        assertEquals(activity.getString(R.string.please_downLoad), ShadowToast.getTextOfLatestToast());
    }

    /** Enters select mode with the Album tab's select button and ticks one row of one tab. */
    private void select(List<RecyclerView> tabs, int tab, int position) {
        // The button's selected state tells whether select mode is on. A second call therefore
        // skips the toggle and only ticks a row.
        View selectButton = activity.findViewById(R.id.iv_select);
        if (!selectButton.isSelected()) {
            selectButton.performClick();
            // The first loop row's check box being shown is taken as the sign that select mode
            // took effect.
            TestEnv.waitFor("select mode", 2000, () -> item(tabs.get(0), 1).findViewById(R.id.iv_check).isShown());
        }
        item(tabs.get(tab), position).performClick();
        // The tick is checked right after the click, so a click that opened the file instead fails
        // here.
        assertTrue(item(tabs.get(tab), position).findViewById(R.id.iv_check).isSelected());
    }

    /**
     * The camera (with the default files unless the test made the SD card), the phone on its Wi-Fi and connected,
     * MainActivity on the Album tab; returns each camera tab's list once filled.
     */
    private List<RecyclerView> openAlbum(String model, int tabCount) throws Exception {
        // A test that already made sd keeps it.
        if (sd == null) {
            sd = tmp.newFolder("sd");
        }
        // The default recordings are written only when sd has no CARDV tree. They cover two days,
        // both sides and every tab, each with a distinct size.
        if (!new File(sd, "CARDV").exists()) {
            write(LOOP_OLD, 3000, LocalDateTime.of(2026, 1, 1, 8, 0));
            write(LOOP_REAR, 5000, LocalDateTime.of(2026, 1, 2, 9, 0));
            write(LOOP_NEW, 4000, LocalDateTime.of(2026, 1, 2, 10, 0));
            write(URGENT, 6000, LocalDateTime.of(2026, 1, 1, 8, 10));
            write(PARK, 7000, LocalDateTime.of(2026, 1, 1, 22, 0));
            write("CARDV/PHOTO/2026_0101_081500.JPG", 100, LocalDateTime.of(2026, 1, 1, 8, 15));
        }
        // The camera is built over sd for the given model; stopCamera later stops it through
        // TestEnv.
        camera = new CameraStandIn(sd, model);
        camera.start();
        TestEnv.cameraWifi(true);
        // the app keeps the camera link for the process; connect it to this camera as the live view does
        Constant.CAMERA_MODEL = "";
        DriveRecorder.getInstance().connectCamera(null, false);
        TestEnv.waitFor("the camera connection", 5000, () -> model.equals(Constant.CAMERA_MODEL));

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Album page is item 1 of the main pager's adapter.
        AlbumFragment album = (AlbumFragment) ((androidx.fragment.app.FragmentPagerAdapter)
                ((ViewPager) activity.findViewById(R.id.vp_container)).getAdapter()).getItem(1);
        // The wait needs the camera to report mode 2 and the child fragment tagged camera to have
        // a pager with tabCount pages. Until then its view or pager may be null.
        TestEnv.waitFor("playback mode and the camera tabs", 5000, () -> {
            if (camera.getMode() != 2) {
                return false;
            }
            View media = album.getChildFragmentManager().findFragmentByTag("camera").getView();
            ViewPager pager = media == null ? null : media.findViewById(R.id.viewpage);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == tabCount;
        });
        ((ViewGroup) activity.findViewById(R.id.tab_ground)).getChildAt(1).performClick();
        // Reached only after the tab bar's second child, the Album tab, has been clicked.
        ViewPager pager = album.getChildFragmentManager().findFragmentByTag("camera").getView().findViewById(R.id.viewpage);
        List<RecyclerView> lists = new ArrayList<>();
        for (int i = 0; i < tabCount; i++) {
            // Each tab's list is the rv_list view of that page's fragment.
            lists.add(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
                    .findViewById(R.id.rv_list));
        }
        // More than one child means each list has laid out at least a header and a row.
        TestEnv.waitFor("the camera's files", 5000, () -> lists.stream().allMatch(l -> l.getChildCount() > 1));
        return lists;
    }

    private void write(String path, int size, LocalDateTime time) throws Exception {
        File f = new File(sd, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        // The time is converted in the system zone, so it reads back as the same wall-clock time
        // the tests expect in the rows.
        f.setLastModified(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers use only positions already on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list as shown: a group header's date, or a row's time and camera. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = item(list, i);
            TextView header = v.findViewById(R.id.header);
            // A view with the header id is a date group. Any other view is a file row, whose
            // camera label is added only when visible.
            if (header != null) {
                rows.add(header.getText().toString());
            } else {
                TextView cam = v.findViewById(R.id.media_cam_type);
                rows.add(((TextView) v.findViewById(R.id.tv_time)).getText()
                        + (cam.getVisibility() == View.VISIBLE ? " " + cam.getText() : ""));
            }
        }
        return rows;
    }
}
