/*
 * Wraps one text reply from the camera. The constructor hands the raw string to
 * DriveRecorder.LyDataPack and copies its command, status, string payload and value into fields. A
 * null or empty source leaves every field at its default, so isSuccess reports false. toString
 * returns the raw text.
 */
package com.altavan.driverecorder.camera;

import android.text.TextUtils;

public class SCResponse {
    public static final int CODE_SUCCESS = 0;
    private int cmd;
    /**
     * Starts at -1 so that a reply which was never parsed never equals CODE_SUCCESS.
     */
    private int stateCode = -1;
    private Object pamam;
    private String value;
    private String source;

    public SCResponse(String source) {
        if(TextUtils.isEmpty(source)){
            return;
        }
        this.source = source;

        DriveRecorder.LyDataPack lyDataPack = new DriveRecorder.LyDataPack(source);
        //解析报文
        setCmd(lyDataPack.getCmd());
        setStateCode(lyDataPack.getStatus());
        setPamam(lyDataPack.getString());
        setValue(lyDataPack.getValue());
    }

    @Override
    public String toString() {
        return source;
    }

    public boolean isSuccess(){
        return stateCode == CODE_SUCCESS;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Unchecked cast: the caller chooses T. A wrong type fails with ClassCastException where the
     * caller assigns the result, not here.
     */
    public <T> T getPamam() {
        return (T) pamam;
    }

    public void setPamam(Object pamam) {
        this.pamam = pamam;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
