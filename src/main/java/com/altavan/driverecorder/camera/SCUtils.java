/*
 * Static helpers: posting and cancelling Runnables on one main-looper Handler, plus lenient
 * string-to-int parsing, text extraction between markers, seconds-to-clock formatting and media
 * typing by file suffix.
 */
package com.altavan.driverecorder.camera;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class SCUtils {
    /**
     * Shared by all callers, so removeAllSyncRun cancels every task posted through this class, not
     * just the caller's own.
     */
    final static Handler hander = new Handler(Looper.getMainLooper());
    public static void  syncRun(Runnable task,int delayMillis){
        hander.postDelayed(task,delayMillis);
    }
    public static void  syncRun(Runnable task){
        syncRun(task,0);
    }

    public static void removeSyncRun(Runnable task){
        hander.removeCallbacks(task);
    }

    public static void removeAllSyncRun(){
        hander.removeCallbacksAndMessages(null);
    }

    /**
     * Returns -1 for null or non-numeric input, so a failed parse looks the same as a parsed "-1".
     */
    public static int str2Int(String numStr){
        int num = -1;
        try{
            num = Integer.parseInt(numStr);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Returns the text after the first ss1, up to the next ss2: subStr("a=5;", "=", ";") gives
     * "5". An empty s gives "", and a missing ss2 gives "error". A missing ss1 makes indexOf
     * return -1, so the search starts at offset ss1.length()-1: subStr("x5;", "=", ";") gives
     * "x5".
     */
    public static String subStr(String s , String ss1,String ss2){
        if(TextUtils.isEmpty(s)){
            return "";
        }
        String result =null;
        try {
            int ss = s.indexOf(ss1) + ss1.length();
            result = s.substring(ss, s.indexOf(ss2, ss));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(result == null){
            result = "error";
        }
        return result;
    }

    /**
     * Splits seconds into hours, minutes and seconds. For 3725: 3725/3600 = 1 hour, remainder 125
     * = 2 min 5 s, giving "01:02:05". 59 gives "00:00:59". Hours have no cap: 360000 gives
     * "100:00:00".
     */
    public static String formatTime(int timeStamp){
        int fengs = 0;
        int mins = 0;
        int hours = 0;

        int param = timeStamp%3600;
        if(timeStamp>=3600){
            hours = timeStamp/3600;
            if(param != 0){
                if(param >= 60){
                    mins = param / 60;
                    fengs = param%60;
                    if(fengs == 0){
                        fengs = 0;
                    }
                }else{
                    fengs = param;
                }
            }
        }else{
            mins = timeStamp / 60;
            fengs = timeStamp%60;
            if(fengs == 0){
                fengs = 0;
            }
        }
        return String.format("%02d:%02d:%02d",hours,mins,fengs);
    }

    /**
     * Returns 0 for photos, 1 for MP4/MOV videos and -1 otherwise, including for empty input. Only
     * all-upper or all-lower suffixes match, so ".Mp4" gives -1. The upper-case photo test has no
     * dot, so any path ending in "JPG" counts.
     */
    public static int getMadieType(String path){
        if(TextUtils.isEmpty(path)){
            return -1;
        }
        if(path.endsWith("JPG") || path.endsWith(".jpg")){
            return 0;
        }else if(path.endsWith(".MP4") || path.endsWith(".mp4") || path.endsWith(".mov") || path.endsWith(".MOV")){
            return 1;
        }
        return -1;
    }
}
