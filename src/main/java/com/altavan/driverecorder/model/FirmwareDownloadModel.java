/*
 * Carries what a firmware download needs: remote URL, hash, version, file name and camera model.
 * It is Parcelable so these five strings can be passed between Android components. writeToParcel
 * and the Parcel constructor move the fields in the same order. Reordering one without the other
 * swaps values on arrival.
 */
package com.altavan.driverecorder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FirmwareDownloadModel implements Parcelable {

    public String remoteUrl;
    public String hash;
    public String version;
    public String fileName;
    public String cameraModel;

    public FirmwareDownloadModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteUrl);
        dest.writeString(hash);
        dest.writeString(version);
        dest.writeString(fileName);
        dest.writeString(cameraModel);
    }
    public static final Parcelable.Creator<FirmwareDownloadModel> CREATOR = new Parcelable.Creator<FirmwareDownloadModel>() {
        @Override
        public FirmwareDownloadModel createFromParcel(Parcel in) {
            return new FirmwareDownloadModel(in);
        }

        @Override
        public FirmwareDownloadModel[] newArray(int n) {
            return new FirmwareDownloadModel[n];
        }
    };

    /**
     * Reads the strings in the order writeToParcel writes them.
     */
    protected FirmwareDownloadModel(Parcel in) {
        remoteUrl = in.readString();
        hash = in.readString();
        version = in.readString();
        fileName = in.readString();
        cameraModel = in.readString();
    }

}
