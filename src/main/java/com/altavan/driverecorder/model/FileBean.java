/*
 * Describes one media file listed on a camera and lets it travel between Android components as a
 * Parcelable. setTime turns the time string into two forms: a date-only string and a full
 * timestamp with '/' turned into '-'. compareTo uses both forms to sort newest first. setFpath
 * also fills in the thumbnail URL. The Parcel constructor and writeToParcel must move the same
 * fields in the same order. The selection, download and progress flags are plain state that
 * callers set and read.
 */
package com.altavan.driverecorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.altavan.driverecorder.utils.FileUtils;
import com.altavan.driverecorder.utils.StrUtils;

public class FileBean implements Comparable<FileBean>, Parcelable {

    private String name;
    private String fpath;
    private String size;
    private String timecode;
    private String attr;
    private String time;
    private boolean isSelect;
    /**
     * Set through setDownloading and read through getDownloadState. It is separate from isDown.
     */
    private boolean startDwon = false;
    private boolean isDown = false;
    private int type = TYPE_PHOTO;
    private String thumbUrl;
    private boolean isAmba;
    /**
     * Kept apart from Progress. Each has its own accessors and its own slot in the Parcel.
     */
    private int downProgress;
    private int Progress;
    private String path;
    /**
     * Full time string from setTime with '/' replaced by '-'. getTimetCodeUs parses it with the
     * "yyyy-MM-dd HH:mm:ss" pattern.
     */
    private String _timeUs;

    /**
     * Stays -1 until setMediaCamType is called.
     */
    private int MediaCamType = -1;

    public static final int TYPE_PHOTO = 0;

    public static final int TYPE_VIDEO = 1;

    /**
     * Appended to video paths by setFpath to build the thumbnail URL.
     */
    public static final String THUMBCMD = "?custom=1&cmd=4001";


    public FileBean() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, and booleans come back as true
     * for any non-zero byte. A field added to one method must be added at the same position in the
     * other, or every later field is read wrong.
     */
    protected FileBean(Parcel in) {
        name = in.readString();
        fpath = in.readString();
        size = in.readString();
        timecode = in.readString();
        attr = in.readString();
        time = in.readString();
        isSelect = in.readByte() != 0;
        startDwon = in.readByte() != 0;
        isDown = in.readByte() != 0;
        type = in.readInt();
        thumbUrl = in.readString();
        isAmba = in.readByte() != 0;
        downProgress = in.readInt();
        Progress = in.readInt();
        path = in.readString();
        _timeUs = in.readString();
        MediaCamType = in.readInt();
    }

    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };

    public String get_timeUs() {
        return StrUtils.subTime(_timeUs);
    }

    public boolean isAmba() {
        return isAmba;
    }

    public void setAmba(boolean amba) {
        isAmba = amba;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public boolean isImage() {
        return type == TYPE_PHOTO;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public void setDownloading(boolean startDwon) {
        this.startDwon = startDwon;
    }

    public boolean getDownloadState() {
        return startDwon;
    }

    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
    }

    public int getDownProgress() {
        return downProgress;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getTime() {
        return time;
    }

    /**
     * Null or empty input returns early, so the earlier time and _timeUs stay as they were. For
     * input shaped like "yyyy/MM/dd HH:mm:ss", _timeUs becomes "yyyy-MM-dd HH:mm:ss" and time
     * becomes "yyyy-MM-dd".
     */
    public void setTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        _timeUs = time.replace("/", "-");
        String[] timeall = time.split(" ");
        // A string made only of spaces splits into an empty array. That case takes the else
        // branch, and the trim below then empties it.
        if (timeall.length >= 1) {
            this.time = timeall[0];
        } else {
            this.time = time;
        }
        if (this.time != null) {
            this.time = this.time.replace("/", "-");
            this.time = this.time.trim();
        }
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Names are trimmed because equals compares them directly.
        this.name = name != null ? name.trim() : name;
    }

    public String getFpath() {
        return fpath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * A null or non-numeric size makes parseLong throw. The catch then leaves fs at 0, so the
     * formatted result is for zero bytes.
     */
    public String getFileSize() {
        long fs = 0;
        try {
            fs = Long.parseLong(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FileUtils.parseFileSize(fs);
    }

    /**
     * fpath must not be null, because it is lowercased straight away. Paths ending in .mp4 or
     * .mov, in any case, get THUMBCMD appended for the thumbnail URL. Any other path is used as
     * its own thumbnail.
     */
    public void setFpath(String fpath) {
        this.fpath = fpath;
        if (fpath.toLowerCase().endsWith(".mp4") || fpath.toLowerCase().endsWith(".mov")) {
            setThumbUrl(fpath + THUMBCMD);
        } else {
            setThumbUrl(fpath);
        }
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size != null ? size.trim() : size;
    }

    /**
     * Parses only the date part in time, using the one-argument StrUtils overload. compareTo uses
     * it as the last tie-breaker.
     */
    public long getTimecode() {
        return StrUtils.stringToTime(time);
    }

    public long getTimetCodeUs() {
        return StrUtils.stringToTime(_timeUs, "yyyy-MM-dd HH:mm:ss");
    }

    public void setTimecode(String timecode) {
        this.timecode = timecode;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public int getMediaCamType() {
        return MediaCamType;
    }

    public void setMediaCamType(int camType) {
        this.MediaCamType = camType;
    }

    /**
     * Two beans are equal only when both names are non-null and match. A bean whose name is null
     * equals nothing.
     */
    @Override
    public boolean equals(Object o) {
        FileBean fb = (FileBean) o;
        if (getName() != null && fb != null) {
            return getName().equals(fb.getName());
        } else {
            return false;
        }

    }

    @Override
    public int compareTo(FileBean o) {
        if (getTimetCodeUs() == 0) {
            return o.getTimetCodeUs() == 0 ? 0 : -1;
        } else if (o.getTimetCodeUs() == 0) {
            return 1;
        }
        if (o.getTimetCodeUs() != this.getTimetCodeUs()) {
            return o.getTimetCodeUs() > this.getTimetCodeUs() ? 1 : -1;
        } else if (o.getTime().compareTo(this.getTime()) != 0) {
            return o.getTime().compareTo(this.getTime());
        } else {
            if (o.getTimecode() < getTimecode())
                return -1;
            else if (o.getTimecode() > getTimecode())
                return 1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(fpath);
        dest.writeString(size);
        dest.writeString(timecode);
        dest.writeString(attr);
        dest.writeString(time);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeByte((byte) (startDwon ? 1 : 0));
        dest.writeByte((byte) (isDown ? 1 : 0));
        dest.writeInt(type);
        dest.writeString(thumbUrl);
        dest.writeByte((byte) (isAmba ? 1 : 0));
        dest.writeInt(downProgress);
        dest.writeInt(Progress);
        dest.writeString(path);
        dest.writeString(_timeUs);
        dest.writeInt(MediaCamType);
    }

}
