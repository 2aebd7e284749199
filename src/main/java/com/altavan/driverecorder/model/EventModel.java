/*
 * A tagged event with an int argument that posts itself via EventBusUtils.
 */
package com.altavan.driverecorder.model;

import com.altavan.driverecorder.utils.EventBusUtils;

/**
 * 固件下载进度事件 (modelTagId 19, arg 0..100)
 */
public class EventModel {
    public String modelTag;
    public int modelTagId;
    public int arg;

    public void send() {
        EventBusUtils.post(this);
    }
}
