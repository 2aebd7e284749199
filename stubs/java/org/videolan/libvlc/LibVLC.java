// Stand-in for LibVLC (org.videolan.android:libvlc-all), which loads native Android libraries and cannot run on the JVM.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The VLC instance the players and media are made from; keeps its command-line options. */
public class LibVLC {
    final List<String> options;

    public LibVLC(Context context) {
        this(context, new ArrayList<String>());
    }

    public LibVLC(Context context, List<String> options) {
        this.options = new ArrayList<>(options);
    }
}
