/*
 * Holds an int tag and an object payload; type defaults to 0 until set.
 */
package com.altavan.driverecorder.model;

/**
 * EventBus 消息, tag 见各订阅者
 */
public class MessageEvent {
    public int tag;
    public Object obj;
    private int type;

    public MessageEvent(int tag, Object obj) {
        this.tag = tag;
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
