/*
 * Drives the GPS video player end to end under Robolectric and checks its speed readout. The test
 * writes an MP4 with four GPS records to external storage, saves km/h as the unit, opens
 * LocalMediaPreViewActivity for media type 1, taps the first page and builds
 * GpsVideoPlayerActivity from the intent that tap starts. It advances the main looper clock in
 * small steps until ExoPlayer is ready, then seeks and reads tv_speed. Finally it taps the unit
 * label to switch to mph and checks that the choice was saved.
 */
package com.altavan.driverecorder.gpsplayer;

import static org.junit.Assert.assertEquals;
import static com.altavan.driverecorder.gpsplayer.GpsVideoPlayViewModelKt.SPEED_UNIT_KM;
import static com.altavan.driverecorder.gpsplayer.GpsVideoPlayViewModelKt.SPEED_UNIT_MPH;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.gpsparser.GPSParserTest;
import com.altavan.driverecorder.ui.activity.LocalMediaPreViewActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GpsVideoPlayerActivityTest {

    /** Seeks as the user does on the time bar, then lets the phone's clock run until the speed shows. */
    private static void seekAndShow(Player player, long ms, TextView speed, String expected) {
        // A seek shows nothing until the looper runs, so each 50 ms clock step lets the player and
        // the screen updates move forward.
        player.seekTo(ms);
        TestEnv.waitFor("speed " + expected + " at " + ms, 20000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return expected.equals(speed.getText().toString());
        });
    }

    @Test
    public void showsTheRecordedSpeedAtThePlayPositionInTheChosenUnit() throws IOException {
        File video = new File(Environment.getExternalStorageDirectory(), "AKASOCAR/fun/2024_0101_100000_001.MP4");
        video.getParentFile().mkdirs();
        // 4 records over 10 s: the one for 2.5-5 s is at 100 knots
        GPSParserTest.mp4(video, GPSParserTest.gpsBox(0, 'S', 'W', 3352.5f, 15112.75f, 10f),
                GPSParserTest.gpsBox(1, 'S', 'W', 3352.5f, 15112.75f, 100f),
                GPSParserTest.gpsBox(2, 'S', 'W', 3352.5f, 15112.75f, 30f),
                GPSParserTest.gpsBox(3, 'S', 'W', 3352.5f, 15112.75f, 40f));
        // commit writes synchronously, so km/h is stored before the player activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("speed_unit", Context.MODE_PRIVATE).edit()
                .putInt("speed_unit", SPEED_UNIT_KM).commit();
        LocalMediaPreViewActivity preview = Robolectric.buildActivity(LocalMediaPreViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalMediaPreViewActivity.class)
                        .putExtra(LocalMediaPreViewActivity.EXTRA_MEDIA_TYPE, 1)).setup().get();
        ViewPager pages = preview.findViewById(R.id.viewpage);
        // Waits until a view with id 0 exists in the pager, because the next line clicks it.
        TestEnv.waitFor("page", 5000, () -> pages.findViewById(0) != null);
        pages.findViewById(0).performClick();
        // The click only records the intent under Robolectric, so the player activity is built
        // from that intent by hand.
        Intent intent = shadowOf(preview).getNextStartedActivity();
        ActivityController<GpsVideoPlayerActivity> controller =
                Robolectric.buildActivity(GpsVideoPlayerActivity.class, intent).setup();
        GpsVideoPlayerActivity activity = controller.get();
        TextView speed = activity.findViewById(R.id.tv_speed);
        TextView unit = activity.findViewById(R.id.tv_speed_unit);
        Player player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();

        // the phone's clock runs in small steps (the player's thread follows it) until the player is ready
        TestEnv.waitFor("player ready", 20000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return player.getPlaybackState() == Player.STATE_READY;
        });
        // The first record is 10 knots, and 10 x 1.852 = 18.52 km/h, shown rounded as "19".
        TestEnv.waitFor("first record", 5000, () -> "19".equals(speed.getText().toString()));
        assertEquals("km/h", unit.getText().toString());
        // The record for this position is 100 knots, and 100 x 1.852 = 185.2, shown as "185".
        seekAndShow(player, 3000, speed, "185");
        unit.performClick();
        assertEquals("mph", unit.getText().toString());
        // The same record in mph is 100 x 1.15078 = 115.08, shown as "115".
        seekAndShow(player, 3000, speed, "115");
        // The unit tap is saved under the same preference key the test wrote at the start.
        assertEquals(SPEED_UNIT_MPH, RuntimeEnvironment.getApplication()
                .getSharedPreferences("speed_unit", Context.MODE_PRIVATE).getInt("speed_unit", -1));
        // Runs pause, stop and destroy so the activity's lifecycle cleanup happens before the test
        // ends.
        controller.pause().stop().destroy();
    }
}
