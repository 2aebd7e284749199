/*
 * Checks deleting from the local preview. Three camera-named files are written and the main
 * screen's local album lists them. Tapping the JPG opens LocalMediaPreViewActivity at its page.
 * Confirming Delete must remove the file, its page and its album entry, and must leave the other
 * files in place.
 */
package com.altavan.driverecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.ui.fragment.LocalMediaLibFragmentTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaPreViewActivityTest {

    @Before
    public void freshApp() throws Exception {
        TestEnv.freshApp();
    }

    @Test
    public void previewDeleteRemovesFilePageAndListEntry() throws IOException {
        LocalMediaLibFragmentTest.write("2024_0101_100000_001.MP4", 30);
        File jpg = LocalMediaLibFragmentTest.write("2024_0101_110000_002.JPG", 20);
        long time = jpg.lastModified();
        // Replaces the JPG's content with a real 64x48 image so the preview can decode it. The
        // modification time that write gave the file is then restored, since rewriting the file
        // changes it.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        jpg.setLastModified(time);
        LocalMediaLibFragmentTest.write("2024_0101_120000_003.MP4", 10);
        TestEnv.cameraWifi(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager album = LocalMediaLibFragmentTest.openLocalAlbum(main);
        LocalMediaLibFragmentTest.shown(album, 0);
        RecyclerView grid = ((androidx.fragment.app.FragmentPagerAdapter) album.getAdapter()).getItem(0).getView()
                .findViewById(R.id.rv_list);
        View jpgItem = null;
        // Grid items carry their file path as the tag of tv_d_mark, so the JPG's item is found by
        // that tag rather than by position.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View mark = grid.getChildAt(i).findViewById(R.id.tv_d_mark);
            if (mark != null && jpg.getAbsolutePath().equals(mark.getTag())) {
                jpgItem = grid.getChildAt(i);
            }
        }
        jpgItem.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        LocalMediaPreViewActivity preview = Robolectric.buildActivity(LocalMediaPreViewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewpage);
        TextView title = preview.findViewById(R.id.tv_title);
        // Pages are looked up by ids equal to their positions; once id 1 exists, the JPG's page
        // has been built.
        TestEnv.waitFor("pages", 5000, () -> pager.findViewById(1) != null);
        // The JPG is second of three, so the title reads 2/3 and the pager starts at index 1. Page
        // 0 is a video and shows the play icon; the photo page does not.
        assertEquals("2/3", title.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.findViewById(0).findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, pager.findViewById(1).findViewById(R.id.iv_play).getVisibility());
        ImageView photo = pager.findViewById(1).findViewById(R.id.iv_bg);
        TestEnv.waitFor("the local photo", 5000, () -> photo.getDrawable() != null);

        // The positive button of the confirmation dialog does the delete. The wait then lasts
        // until the album's first page lists two names.
        preview.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor("list refresh", 5000, () -> LocalMediaLibFragmentTest.shown(album, 0).size() == 2);

        assertFalse(jpg.exists());
        // The pager's adapter, its title and the album all drop the deleted entry together.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2/2", title.getText().toString());
        assertEquals(Arrays.asList("2024_0101_120000_003.MP4", "2024_0101_100000_001.MP4"),
                LocalMediaLibFragmentTest.shown(album, 0));
        assertTrue(new File(jpg.getParentFile(), "2024_0101_100000_001.MP4").exists());
    }
}
