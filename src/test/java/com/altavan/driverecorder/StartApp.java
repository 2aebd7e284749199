/*
 * Starts the whole app under Robolectric against a CameraStandIn and a ServerStandIn and captures
 * what its first screen shows. start puts one video file in the camera's card folder, starts both,
 * and puts the phone on the camera's Wi-Fi through TestEnv. It then builds MainActivity, prints
 * the window's visible text and writes a PNG of it. The finally block stops the server and then
 * the camera, through TestEnv.stop, which releases DriveRecorder first.
 */
package com.altavan.driverecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavan.driverecorder.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.camera.CameraStandIn;
import stubs.server.ServerStandIn;

/**
 * The README's start: the stand-in camera and server on this machine, the phone on the camera's Wi-Fi, then the
 * app as Android starts it (DriveApp, then the launcher activity). Prints the screen's text and writes
 * target/start.png. Run with {@code mvn -B test -Dtest=StartApp}; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File sd = new File("target/start/sdcard");
        File video = new File(sd, "CARDV/MOVIE/FRONT/2026_1210_080000_001F.MP4");
        video.getParentFile().mkdirs();
        // Gives the card folder one recording file made of 4096 zero bytes.
        Files.write(video.toPath(), new byte[4096]);
        // The model name can be set with the camera.model system property; otherwise the default
        // name is used.
        CameraStandIn camera = new CameraStandIn(sd, System.getProperty("camera.model", "AKASO_TRACE1 Pro"));
        ServerStandIn server = new ServerStandIn(new File("target/start/server"), TestEnv.serverPort());
        camera.start();
        server.start();
        try {
            TestEnv.cameraWifi(true);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The condition is true at once, so this idles the main looper a single time and lets
            // posted work run before the screen is read.
            TestEnv.waitFor("the first screen", 3000, () -> true);
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("== Screen text:\n" + text);
            // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode lets draw
            // produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Screen picture: target/start.png");
        } finally {
            server.stop();
            TestEnv.stop(camera);
        }
    }

    /**
     * Walks the view tree depth first and skips any view that is not shown, along with all its
     * children. The text of each non-empty TextView is appended on its own line.
     */
    private static void collectText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
