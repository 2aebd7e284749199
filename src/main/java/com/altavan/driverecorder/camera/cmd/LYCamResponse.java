/*
 * Wraps one text reply from the camera and pulls fields out of it by tag. Each getter searches the
 * raw text for an opening and closing tag with SJCamTools.subStr, and numeric getters parse the
 * result with a fallback. It implements SJCamResponse on top of those lookups, taking the state
 * code from Status and the parameter from String.
 */
package com.altavan.driverecorder.camera.cmd;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LYCamResponse extends SJCamResponse {

    private String mData;

    public LYCamResponse(String data) {
        createData(data);
    }

    public LYCamResponse() {
    }

    public boolean isNull() {
        return TextUtils.isEmpty(mData);
    }

    public void createData(String data) {
        // Removes literal backslash-n pairs (the two-character text, not real newlines) before
        // storing; null is stored as is, which isNull reports as empty.
        if (data != null) data = TextUtils.replace(data, new String[]{"\\n"}, new String[]{""}).toString();
        mData = data;
    }

    public String getData() {
        return mData;
    }

    public String getSource() {
        return mData;
    }

    @Override
    public int getCmd() {
        String temp = SJCamTools.subStr(mData, "<Cmd>", "</Cmd>");
        // A missing tag yields "error" and empty data yields "", and both fail to parse and give
        // 0.
        return SJCamTools.strToInt(temp, 0);
    }

    @Override
    public int getStateCode() {
        return getStatus();
    }

    @Override
    public <T> T getParam() {
        // The cast is unchecked, so callers receive the String text whatever type they ask for.
        return (T) getString();
    }

    public int getStatus() {
        String temp = SJCamTools.subStr(mData, "<Status>", "</Status>");
        // Defaults to -1 rather than 0 so that a reply without a Status tag does not count as
        // success.
        return SJCamTools.strToInt(temp, -1);
    }

    public String getName() {
        return SJCamTools.subStr(mData, "<NAME>", "</NAME>");
    }

    public String getFpath() {
        return SJCamTools.subStr(mData, "<FPATH>", "</FPATH>");
    }

    public String getValue() {
        return SJCamTools.subStr(mData, "<Value>", "</Value>");
    }

    public String getString() {
        return SJCamTools.subStr(mData, "<String>", "</String>");
    }

    public String[] getStrings() {
        // Splits on real newline characters and keeps the inner text of each line that begins with
        // <String>; for example the lines <String>a</String> and <String>b</String> give {a, b},
        // and no such lines give an empty array.
        String[] split = mData.split("\\n");
        if (split == null || split.length == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String str : split) {
            if (str.startsWith("<String>")) {
                String value = SJCamTools.subStr(str, "<String>", "</String>");
                list.add(value);
            }
        }
        return list.toArray(new String[list.size()]);
    }
}
