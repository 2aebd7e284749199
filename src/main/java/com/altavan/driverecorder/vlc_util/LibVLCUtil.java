/*
 * Lazily builds one shared LibVLC from the application context and optional options, then returns
 * that same instance to every later caller.
 */
package com.altavan.driverecorder.vlc_util;

import android.content.Context;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;

/**
 *      LibVLC 工具类
 */

public class LibVLCUtil {

    /**
     * Process-wide instance, set once and never replaced or released here.
     */
    private static LibVLC libVLC;

    /**
     *  获取LibVLC
     * @param context
     * @param options libvlc_option
     * @return LibVLC
     * @throws IllegalStateException
     */
    public synchronized static LibVLC getLibVLC(Context context, ArrayList<String> options)
            throws IllegalStateException {
        // Options only apply on the first call, so later calls with different options still get
        // the existing instance. The method is synchronized, so two threads cannot both create
        // one.
        if (libVLC == null)
            if (options == null) libVLC = new LibVLC(context.getApplicationContext());
            else libVLC = new LibVLC(context.getApplicationContext(), options);
        return libVLC;
    }
}
