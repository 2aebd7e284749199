// Stand-in for LibVLC (org.videolan.android:libvlc-all), which loads native Android libraries and cannot run on the JVM.
package org.videolan.libvlc;

import android.view.SurfaceView;

/** The video output of a MediaPlayer: the view it draws into and the listeners of its surfaces. */
public interface IVLCVout {
    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    void setVideoView(SurfaceView videoSurfaceView);

    void setWindowSize(int width, int height);

    void attachViews();

    void detachViews();

    void addCallback(Callback callback);

    void removeCallback(Callback callback);
}
