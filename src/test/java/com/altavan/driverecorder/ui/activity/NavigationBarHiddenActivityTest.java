/*
 * Tests NavigationBarHiddenActivity's full-screen toggle, its key handling and its return to
 * MainActivity when the camera's Wi-Fi drops. Robolectric only records a requested orientation.
 * fullScreenAndBack therefore checks the request after each click, then delivers the matching
 * configuration change itself through the controller with a configuration built by orientation().
 * Views and window flags are checked after that change. cameraWifiDropReturnsToMainActivity sends
 * Wi-Fi state broadcasts built by wifi().
 */
package com.altavan.driverecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarHiddenActivityTest {

    /**
     * Copies the activity's current configuration and changes only its orientation, so the
     * delivered change differs in nothing else.
     */
    private static Configuration orientation(NavigationBarHiddenActivity activity, int orientation) {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        return config;
    }

    @Before
    public void clicksEnabled() throws Exception {
        TestEnv.freshApp();
        // ButterKnife's click debounce is process-wide; a test ending right after a click leaves it off
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the receiver passed to setBoolean is null.
        enabled.setBoolean(null, true);
    }

    @Test
    public void fullScreenAndBack() {
        ActivityController<NavigationBarHiddenActivity> controller =
                Robolectric.buildActivity(NavigationBarHiddenActivity.class).setup();
        NavigationBarHiddenActivity activity = controller.get();
        View full = activity.findViewById(R.id.image_full);
        View exit = activity.findViewById(R.id.exite_full);

        full.performClick();
        // Idles the main looper so any work the click posted runs before the orientation is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The toggles swap, the title bar hides and FLAG_FULLSCREEN is set only after the
        // landscape change is delivered.
        controller.configurationChange(orientation(activity, Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(View.GONE, full.getVisibility());
        assertEquals(View.VISIBLE, exit.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.titile_layout_1).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // other keys, such as volume, neither turn the screen nor leave the live view
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Exit requests portrait, but the configuration stays landscape until the change further
        // down is delivered.
        exit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // back while still in landscape only turns the screen, it does not leave the live view
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        controller.configurationChange(orientation(activity, Configuration.ORIENTATION_PORTRAIT));
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(View.GONE, exit.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titile_layout_1).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(activity.isFinishing());

        // Back in portrait is the only key press in this test that finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraWifiDropReturnsToMainActivity() {
        NavigationBarHiddenActivity activity = Robolectric.buildActivity(NavigationBarHiddenActivity.class).setup().get();
        // A connected state starts nothing; only the disconnected broadcast sends the activity to
        // MainActivity.
        activity.sendBroadcast(wifi(NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.sendBroadcast(wifi(NetworkInfo.State.DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the system's network-state-changed broadcast carrying a Wi-Fi NetworkInfo in the
     * given state.
     */
    private static Intent wifi(NetworkInfo.State state) {
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }
}
