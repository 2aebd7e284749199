/*
 * Builds display data for a file on local storage. It takes the path, a formatted size, and a date
 * and time cut from fixed character positions in the file name. compareTo puts later dates first.
 * The constructor needs a name of at least 16 characters, or substring throws. Equality depends
 * only on the absolute path. getTimeCode always parses fileDate again rather than using the stored
 * timeCode field.
 */
package com.altavan.driverecorder.model;

import android.text.TextUtils;

import com.altavan.driverecorder.utils.FileUtils;
import com.altavan.driverecorder.utils.StrUtils;

import java.io.File;

public class LocalFile implements Comparable<LocalFile> {
    private String fileSize;
    private String fileDate;
    private String fileTime;
    /**
     * Written only by setTimeCode; getTimeCode does not read it.
     */
    private long timeCode;
    private boolean selected;
    private String filePath;

    public LocalFile(File file) {
        filePath = file.getAbsolutePath();
        fileSize = FileUtils.FormetFileSize(file.length());
        setFileDate(file.getName());
        setFileTime(file.getName());

    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileTime() {
        return fileTime;
    }

    public String getFileDate() {
        return fileDate;
    }

    public long getTimeCode(){
        return StrUtils.stringToTime(fileDate);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Characters 10-11, 12-13 and 14-15 of the name become hh:mm:ss.
     */
    public void setFileTime(String fileName) {
        String hh = fileName.substring(10, 12);
        String mm = fileName.substring(12, 14);
        String ss = fileName.substring(14, 16);
        this.fileTime = hh+":"+mm+":"+ss;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Characters 0-3 give the year, 5-6 the month and 7-8 the day. Character 4 is skipped.
     */
    public void setFileDate(String fileName) {
        String yyyy = fileName.substring(0, 4);
        String mm = fileName.substring(5, 7);
        String dd = fileName.substring(7, 9);
        this.fileDate = yyyy+"-"+mm+"-"+dd;
    }

    public void setTimeCode(long timeCode) {
        this.timeCode = timeCode;
    }

    /**
     * Compares absolute paths with TextUtils.equals, so two null paths count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        return TextUtils.equals(((LocalFile)obj).getFilePath(), this.filePath);
    }

    /**
     * A file with an empty date sorts before others. Dates in yyyy-MM-dd order compare lexically,
     * and they are compared in reverse so later dates come first. Equal dates then fall back to
     * getTimeCode, larger first.
     */
    @Override
    public int compareTo(LocalFile o) {
        if(TextUtils.isEmpty(fileDate)) {
            return -1;
        }else if(TextUtils.isEmpty(o.getFileDate())) {
            return 1;
        }
        if(o.getFileDate().compareTo(this.fileDate) != 0) {
            return o.getFileDate().compareTo(this.fileDate);
        } else {
            if(o.getTimeCode() < getTimeCode())
                return -1;
            else if (o.getTimeCode() > getTimeCode())
                return 1;
        }
        return 0;
    }
}
