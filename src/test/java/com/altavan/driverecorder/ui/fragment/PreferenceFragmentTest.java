/*
 * Checks MainActivity's Settings tab: the version line and the model items that open a two-entry
 * guide dialog. openGuide taps an item, checks the dialog's entries, picks one and builds
 * UserGuideActivity from the intent MainActivity tried to start. assertGuide then checks the
 * title, the web view's URL into the bundled PDF viewer page and that both assets exist. Each test
 * starts from settingsTab, which opens the main screen with camera Wi-Fi off and taps the third
 * tab.
 */
package com.altavan.driverecorder.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.ui.activity.MainActivity;
import com.altavan.driverecorder.ui.activity.UserGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferenceFragmentTest {

    /** Settings tab: taps a model item, picks a dialog entry, returns the guide screen that opens. */
    private UserGuideActivity openGuide(MainActivity main, int itemId, int which) throws Exception {
        main.findViewById(itemId).performClick();
        TestEnv.waitFor("guide dialog", 2000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Entry 0 is the quick guide and entry 1 the full manual, so which picks between them.
        assertEquals(main.getString(R.string.quick_user_guide), items.getAdapter().getItem(0).toString());
        assertEquals(main.getString(R.string.user_menue), items.getAdapter().getItem(1).toString());
        // A real row view from the adapter is passed so the dialog's list listener gets the chosen
        // index.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        // Robolectric records the intent instead of starting the screen; building the activity
        // from that intent runs it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserGuideActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserGuideActivity.class, intent).setup().get();
    }

    private static void assertGuide(UserGuideActivity guide, int titleRes, String file) throws Exception {
        String title = guide.getString(titleRes);
        assertEquals(title, ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(title, guide.getTitle().toString());
        // The PDF path is given relative to the viewer page, hence the ../ before the file name.
        assertEquals("file:///android_asset/pdf-website/index.html?pdf=../" + file,
                shadowOf((WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Opening an asset throws if it is missing, so these lines fail the test when either file
        // is not bundled.
        guide.getAssets().open("pdf-website/index.html").close();
        guide.getAssets().open(file).close();
    }

    private static MainActivity settingsTab() {
        TestEnv.cameraWifi(false);
        // The main screen is built with camera Wi-Fi off.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_ground)).getChildAt(2).performClick();
        return main;
    }

    @Before
    public void freshApp() throws Exception {
        TestEnv.freshApp();
    }

    @Test
    public void showsVersionAndS6QuickGuideOpensItsManual() throws Exception {
        MainActivity main = settingsTab();
        // The version line is the localized label followed by :1.0.
        assertEquals(main.getString(R.string.version) + ":1.0",
                ((TextView) main.findViewById(R.id.tv_version)).getText().toString());

        assertGuide(openGuide(main, R.id.item_model_S6, 0), R.string.quick_user_guide, "S6QuickUserManual.pdf");
    }

    @Test
    public void userManualEntryOpensTheModelsFullManual() throws Exception {
        MainActivity main = settingsTab();
        assertGuide(openGuide(main, R.id.item_model_trace, 1), R.string.user_menue, "Trace1ProUserManual.pdf");
    }
}
