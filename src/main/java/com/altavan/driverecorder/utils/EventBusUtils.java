/*
 * Thin wrappers around the default EventBus. register skips a subscriber that is already
 * registered, so calling it twice does not throw, while unregister and post pass straight through.
 */
package com.altavan.driverecorder.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
