/*
 * A Handler on the main looper that holds its owner only weakly; getOwner gives null once the
 * owner is collected, so callers must check it.
 */
package com.altavan.driverecorder.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler, 弱引用持有者, 避免泄漏
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return mOwner.get();
    }
}
