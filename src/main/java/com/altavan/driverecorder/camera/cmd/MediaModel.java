/*
 * Describes one camera media file for listing, sorting, selection and download state, and carries
 * it between Android components as a Parcelable. Setting the name derives the local download path
 * and the downloaded flag. Setting the remote path derives the media type and the thumbnail URL.
 * Setting the time normalises it and derives the date. Items sort by time text, newest first,
 * while equality and hashing use only the remote path.
 */
package com.altavan.driverecorder.camera.cmd;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.utils.FileUtils;

import java.io.File;

public class MediaModel implements Comparable<MediaModel>, Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in exactly the
     * order writeToParcel writes them.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final String FINISH = "get_file_finish";
    /************   JLDV 相关   start *****************/
    private String timecode;   //视频的timecode时间
    /**
     * Stays -1 until setMediaCamType assigns a camera.
     */
    private int MediaCamType = -1;//记录媒体数据来自哪个相机

    /************   JLDV 相关   end *****************/
    private String name;
    private String path;// =http://192.168.1.254/DCIM/video/0001.MOV
    private String thumbUrl;// =http://192.168.1.254/DCIM/video/0001.MOV?custom=1&cmd=4001
    private String size;
    private String time;// yyyy/MM/dd or yyyy-MM-dd
    private String date;
    private int type;//image 0, video 1
    private String model;
    private String localPath;
    private boolean selected;
    private boolean downloaded;

    private Boolean sj8IsGetThumb = false;//是否获取了缩略图
    private long sj8FileSize;//文件大小

    public MediaModel() {

    }

    /**
     * The read order mirrors writeToParcel; adding or reordering a field in only one of the two
     * shifts every later field.
     */
    protected MediaModel(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.thumbUrl = in.readString();
        this.size = in.readString();
        this.time = in.readString();
        this.date = in.readString();
        this.type = in.readInt();
        this.model = in.readString();
        this.localPath = in.readString();
        this.selected = in.readByte() == 1;
        this.downloaded = in.readByte() == 1;
        this.sj8FileSize = in.readLong();
        this.sj8IsGetThumb = in.readByte() == 0 ? false : true;
        this.timecode = in.readString();
        this.MediaCamType = in.readInt();
    }

    public Boolean getSj8IsGetThumb() {
        return sj8IsGetThumb;
    }

    public void setSj8IsGetThumb(Boolean sj8IsGetThumb) {
        this.sj8IsGetThumb = sj8IsGetThumb;
    }

    public long getSj8FileSize() {
        return sj8FileSize;
    }

    public void setSj8FileSize(long sj8FileSize) {
        this.sj8FileSize = sj8FileSize;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public String getTimecode() {
        return timecode;
    }

    public void setTimecode(String timecode) {
        this.timecode = timecode;
    }

    public void setName(String name) {
        this.name = name;
        // For example, the name 0001.MOV gives <media dir>/0001.mp4; name must not be null.
        String localPath = FileUtils.getMediaPath() + File.separator + name.toLowerCase().replace(".mov", ".mp4");
        setLocalPath(localPath);
        // Only ever sets downloaded to true; a missing file leaves any earlier true value in
        // place.
        if (FileUtils.fileExists(localPath)) {
            setDownloaded(true);
        }
    }

    public void setPath(String path) {
        this.path = path;
        // The suffix starts at the last dot, so the path must contain one: with no dot,
        // substring(-1) throws. A suffix of .mp4 or .mov, in any case, marks a video; anything
        // else marks an image.
        String suffix = path.substring(path.lastIndexOf("."),
                path.length());
        if (suffix.equalsIgnoreCase(".mp4") || suffix.equalsIgnoreCase(".mov")) {
            setType(TYPE_VIDEO);
        } else {
            setType(TYPE_IMAGE);
        }

        // The thumbnail URL is the remote path with DriveRecorder.THUMB_SUFFIX appended.
        setThumbUrl(path + DriveRecorder.THUMB_SUFFIX);
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTime(String time) {
        // Empty input is ignored and keeps the previous time and date.
        if (!TextUtils.isEmpty(time)) {
            // Slashes become dashes, so yyyy/MM/dd HH:mm:ss is stored as yyyy-MM-dd HH:mm:ss, and
            // the date becomes the yyyy-MM-dd part before the first space.
            String t = time.replaceAll("/", "-");
            String[] s = t.split(" ");
            // split drops trailing empty pieces, so a time of only spaces gives an empty array,
            // and the else branch stores an empty date.
            if (s.length > 0) {
                setDate(s[0].trim());
            } else {
                setDate(t.trim());
            }
            this.time = t;
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isVideo() {
        return getType() == TYPE_VIDEO;
    }

    public int getMediaCamType() {
        return MediaCamType;
    }

    public void setMediaCamType(int mediaCamType) {
        MediaCamType = mediaCamType;
    }

    @Override
    public int compareTo(MediaModel another) {
        // Sorts descending by the time string and places empty times before all others. String
        // comparison matches chronological order when every time has the same zero-padded layout,
        // such as yyyy-MM-dd HH:mm:ss.
        if (TextUtils.isEmpty(getTime())) {
            return TextUtils.isEmpty(another.getTime()) ? 0 : -1;
        } else if (TextUtils.isEmpty(another.getTime())) {
            return 1;
        } else {
            return another.getTime().compareTo(getTime());
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores time, so two items whose times compare as 0 can still be unequal here;
        // two null paths count as equal.
        if (!(o instanceof MediaModel)) return false;
        MediaModel other = (MediaModel) o;
        return TextUtils.equals(getPath(), other.getPath());
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which stays consistent with equals treating two null paths as
        // equal.
        return getPath() != null ? getPath().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "日期:" + getDate() + "\n时间:" + getTime() + "\nurl:" + getPath()
                + "\n缩略图:" + getThumbUrl() + "\n类型:" + getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.size);
        dest.writeString(this.time);
        dest.writeString(this.date);
        dest.writeInt(this.type);
        dest.writeString(this.model);
        dest.writeString(this.localPath);
        // Booleans travel as single bytes, with 1 for true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloaded ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sj8FileSize);
        dest.writeByte(this.sj8IsGetThumb ? (byte) 1 : (byte) 0);
        dest.writeString(this.timecode);
        dest.writeInt(this.MediaCamType);
    }
}
