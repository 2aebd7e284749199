/*
 * Tests the Album tab in its local view, which lists files already saved on the phone. write puts
 * files into the download folder with chosen ages. openLocalAlbum switches the album to its local
 * view through the switch's popup menu. shown lays out a tab's grid and collects the file names
 * tagged on each item's download mark. Both tests open MainActivity with camera Wi-Fi off, then
 * check what each tab holds or run a select-and-delete round; the helpers are public and static so
 * other tests can use them.
 */
package com.altavan.driverecorder.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.ui.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaLibFragmentTest {

    /** Writes a file under AKASOCAR/fun with the given age in minutes. */
    public static File write(String name, int minutesAgo) throws IOException {
        // The path is relative to external storage, so a name such as park/x.MP4 also creates the
        // subfolder.
        File f = new File(Environment.getExternalStorageDirectory(), "AKASOCAR/fun/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        // The age is subtracted from now in milliseconds; the long literal keeps the arithmetic in
        // long.
        f.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000L);
        return f;
    }

    /** Opens the Album tab, switches it to local_video and returns the local MediaFragment's pager. */
    public static ViewPager openLocalAlbum(MainActivity activity) {
        ((android.view.ViewGroup) activity.findViewById(R.id.tab_ground)).getChildAt(1).performClick();
        // The switch may not be found right after the tab click, so the wait polls until it
        // exists.
        TestEnv.waitFor("album", 5000, () -> activity.findViewById(R.id.s_switch) != null);
        activity.findViewById(R.id.s_switch).performClick();
        // The switch opens a popup whose content is a ListView; clicking item 0 picks the local
        // view.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        // The Album fragment is looked up among the activity's fragments, and its child tagged
        // local holds the pager.
        AlbumFragment album = (AlbumFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlbumFragment).findFirst().get();
        TestEnv.waitFor("local album", 5000, () -> album.getChildFragmentManager().findFragmentByTag("local") != null
                && album.getChildFragmentManager().findFragmentByTag("local").getView() != null);
        return album.getChildFragmentManager().findFragmentByTag("local").getView().findViewById(R.id.viewpage);
    }

    /** The paths the tab's grid shows, in order. */
    public static List<String> shown(ViewPager pager, int tab) {
        RecyclerView rv = ((LocalMediaLibFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(tab)).getView().findViewById(R.id.rv_list);
        // A RecyclerView has no child views until it is measured and laid out. A phone-sized area
        // is used so that every test file gets an item.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Items without a mark view or without a tag are skipped, so only file items are
            // counted.
            Object tag = rv.getChildAt(i).findViewById(R.id.tv_d_mark) == null ? null
                    : rv.getChildAt(i).findViewById(R.id.tv_d_mark).getTag();
            if (tag != null) {
                // Only the file name is kept, so park files compare without their subfolder.
                paths.add(new File((String) tag).getName());
            }
        }
        return paths;
    }


    @Before
    public void freshApp() throws Exception {
        TestEnv.freshApp();
    }

    @Test
    public void localAlbumListsDownloadedFilesByTabNewestFirst() throws IOException {
        // The ages decide the order: 10, 20 and 30 minutes old give the third, second and first
        // file in that order.
        write("2024_0101_100000_001.MP4", 30);
        write("2024_0101_110000_002.JPG", 20);
        write("2024_0101_120000_003.MP4", 10);
        // The .tmp file appears in no tab.
        write("2024_0101_130000_004.MP4.tmp", 5);
        // The eve prefix puts a file in the second tab, and the park subfolder puts it in the
        // third.
        write("eve_2024_0101_103000.MP4", 25);
        write("park/2024_0101_090000_005.MP4", 40);
        TestEnv.cameraWifi(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager pager = openLocalAlbum(activity);

        assertEquals(3, pager.getAdapter().getCount());
        // Newest first, with the JPG listed between the two videos in the same tab.
        assertEquals(Arrays.asList("2024_0101_120000_003.MP4", "2024_0101_110000_002.JPG",
                "2024_0101_100000_001.MP4"), shown(pager, 0));
        assertEquals(Arrays.asList("eve_2024_0101_103000.MP4"), shown(pager, 1));
        assertEquals(Arrays.asList("2024_0101_090000_005.MP4"), shown(pager, 2));
    }

    @Test
    public void selectModeDeleteRemovesTheSelectedFiles() throws IOException {
        File old = write("2024_0101_100000_001.MP4", 30);
        File selected = write("2024_0101_110000_002.MP4", 20);
        TestEnv.cameraWifi(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = openLocalAlbum(activity);
        // Page 0's grid, used to find the item to tick.
        RecyclerView grid = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.rv_list);
        assertEquals(2, shown(pager, 0).size());

        activity.findViewById(R.id.iv_select).performClick();
        TestEnv.waitFor("select mode", 5000, () -> activity.findViewById(R.id.media_operate).getVisibility() == View.VISIBLE);
        // Only the item whose mark tag equals the selected file's absolute path is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View mark = grid.getChildAt(i).findViewById(R.id.tv_d_mark);
            if (mark != null && selected.getAbsolutePath().equals(mark.getTag())) {
                grid.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.iv_delete).performClick();
        // Collecting subscriber failures starts before the confirm, so failures raised while the
        // lists handle the delete are caught.
        List<Throwable> failures = TestEnv.subscriberFailures();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Select mode ending hides the operation bar, which marks the end of the delete.
        TestEnv.waitFor("select mode ends", 5000, () -> activity.findViewById(R.id.media_operate).getVisibility() == View.GONE);
        // every local list takes the deleted file's event
        assertEquals(new ArrayList<Throwable>(), failures);

        assertFalse(selected.exists());
        assertTrue(old.exists());
        // The grid lists only the older file once it is laid out again.
        assertEquals(Arrays.asList(old.getName()), shown(pager, 0));
        assertFalse(activity.findViewById(R.id.iv_select).isSelected());
    }
}
