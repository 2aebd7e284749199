// Stand-in for LibVLC (org.videolan.android:libvlc-all), which loads native Android libraries and cannot run on the JVM.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** A media location with its options (":network-caching=1000", ...). It is never opened: nothing is decoded. */
public class Media {
    /** Player states, the values of libvlc_state_t. */
    public static class State {
        public static final int NothingSpecial = 0;
        public static final int Opening = 1;
        public static final int Playing = 3;
        public static final int Stopped = 5;
        public static final int Ended = 6;
        public static final int Error = 7;
    }

    final Uri uri;
    final List<String> options = new ArrayList<>();
    private boolean released;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void addOption(String option) {
        if (released) throw new IllegalStateException("Media released");
        options.add(option);
    }

    /** Drops the caller's reference; a player it was given to keeps using it. */
    public void release() {
        released = true;
    }
}
