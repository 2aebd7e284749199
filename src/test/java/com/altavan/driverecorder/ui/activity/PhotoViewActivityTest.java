/*
 * Checks PhotoViewActivity on a camera photo. A 64x48 JPEG is written under CARDV/PHOTO in a
 * temporary sd folder, and CameraStandIn is started on that folder. The activity is opened with
 * DriveRecorder.LY_HOST plus the same relative path. Its container must hold a PhotoViewFragment
 * whose PhotoView gets a drawable within five seconds, and a tap on the photo must finish the
 * activity.
 */
package com.altavan.driverecorder.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.TestEnv;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.ui.fragment.PhotoViewFragment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.camera.CameraStandIn;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheCameraPhotoInItsFragmentAndATapCloses() throws Exception {
        File sd = tmp.newFolder("sd");
        File photo = new File(sd, "CARDV/PHOTO/2026_0101_081500.JPG");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        CameraStandIn camera = new CameraStandIn(sd, "AKASO_TRACE1 Pro");
        camera.start();
        try {
            // The extra joins the host prefix to the path relative to the sd folder, which matches
            // where the photo was written.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                    .putExtra(PhotoViewActivity.EXTRA_PATH, DriveRecorder.LY_HOST + "CARDV/PHOTO/2026_0101_081500.JPG");
            PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();

            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertTrue(fragment instanceof PhotoViewFragment);
            PhotoView view = fragment.getView().findViewById(R.id.photoview);
            TestEnv.waitFor("the photo", 5000, () -> view.getDrawable() != null);
            // Calls the tap listener directly at the photo's centre instead of dispatching
            // touches. PhotoView passes tap positions as fractions of the photo's size, so 0.5,
            // 0.5 is the middle.
            view.getOnPhotoTapListener().onPhotoTap(view, 0.5f, 0.5f);
            assertTrue(activity.isFinishing());
        } finally {
            // Stops the camera even when an assertion fails, so it does not outlive the test.
            TestEnv.stop(camera);
        }
    }
}
