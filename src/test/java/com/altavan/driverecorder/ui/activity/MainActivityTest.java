/*
 * Checks the main screen's pager and tab strip with the phone off the camera's Wi-Fi. There must
 * be three pages in Connect, Album, Settings order and three tabs, and tapping a tab must move the
 * pager to the same index.
 */
package com.altavan.driverecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.ui.fragment.AlbumFragment;
import com.altavan.driverecorder.ui.fragment.CamConnFragment;
import com.altavan.driverecorder.ui.fragment.PreferenceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshApp() throws Exception {
        TestEnv.freshApp();
    }

    @Test
    public void startsWithThreeTabsAndTabTapSwitchesPage() {
        TestEnv.cameraWifi(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_container);
        ViewGroup tabs = activity.findViewById(R.id.tab_ground);

        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof CamConnFragment);
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof AlbumFragment);
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof PreferenceFragment);
        assertEquals(3, tabs.getChildCount());
        // Each tab's first child holds its label; the third tab is checked against the settings
        // text.
        assertEquals(activity.getString(R.string.tab_settings),
                ((TextView) ((ViewGroup) tabs.getChildAt(2)).getChildAt(0)).getText().toString());
        assertEquals(0, pager.getCurrentItem());

        // The pager starts at 0. Tapping the third tab and then the second moves it forward and
        // back, showing that each tab index maps straight to the page index.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
