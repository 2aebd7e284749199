// Stand-in for LibVLC (org.videolan.android:libvlc-all), which loads native Android libraries and cannot run on the JVM.
package org.videolan.libvlc;

import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * A player state machine: play() opens the media (Opening, Playing), stop() stops it (Stopped), each change reported to
 * the listener on the calling thread. It does not connect to the stream, so no frames, time or position ever arrive.
 */
public class MediaPlayer {
    public static class Event {
        public static final int Opening = 0x104;
        public static final int Playing = 0x105;
        public static final int Stopped = 0x107;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;

        public final int type;

        protected Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final VideoOutput vout = new VideoOutput();
    private Media media;
    private EventListener listener;
    private int state = Media.State.NothingSpecial;
    private boolean released;
    private String aspectRatio;
    private float scale;

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public int getPlayerState() {
        return state;
    }

    /**
     * The aspect ratio and scale are only stored here, whereas LibVLC applies them to the rendered
     * video.
     */
    public void setAspectRatio(String aspect) {
        aspectRatio = aspect;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * This stub sets Opening and Playing synchronously before returning, whereas LibVLC opens the
     * media in native code and delivers the events later through a Handler.
     */
    public void play() {
        if (released) throw new IllegalStateException("MediaPlayer released");
        if (media == null) {
            change(Media.State.Error, Event.EncounteredError);
            return;
        }
        change(Media.State.Opening, Event.Opening);
        change(Media.State.Playing, Event.Playing);
    }

    public void stop() {
        if (state == Media.State.Opening || state == Media.State.Playing) change(Media.State.Stopped, Event.Stopped);
    }

    public void release() {
        released = true;
        media = null;
    }

    private void change(int newState, int event) {
        state = newState;
        if (listener != null) listener.onEvent(new Event(event));
    }

    private static class VideoOutput implements IVLCVout {
        private final List<Callback> callbacks = new ArrayList<>();
        private SurfaceView view;
        private boolean attached;
        private int width, height;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            view = videoSurfaceView;
        }

        @Override
        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void attachViews() {
            if (view == null) throw new IllegalStateException("no video view set");
            attached = true;
            for (Callback c : new ArrayList<>(callbacks)) c.onSurfacesCreated(this);
        }

        @Override
        public void detachViews() {
            if (!attached) return;
            attached = false;
            for (Callback c : new ArrayList<>(callbacks)) c.onSurfacesDestroyed(this);
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }
    }
}
