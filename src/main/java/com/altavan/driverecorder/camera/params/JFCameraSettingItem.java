/*
 * Parcelable model of one camera setting: its command, title, display type from Type, current
 * value command and a list of Items, each pairing display text with the command string for that
 * choice. The setters fill or overwrite that list from plain strings, separate value and command
 * lists, or DriveRecorder properties. getDefaultValue then matches paramValue against the item
 * commands to find the text to show, recording its position in paramValueIndex. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.altavan.driverecorder.camera.params;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.altavan.driverecorder.camera.DriveRecorder;

import java.util.ArrayList;
import java.util.List;

public class JFCameraSettingItem implements Parcelable {

    public String cmd;
    public int isQuickSettings;

    /**
     * Options for the setting; null after a setter receives null input.
     */
    public List<Items> list;
    public int index;
    public String title;//标题
    public int type;//类型，见 Type
    public String paramValue;//当前值对应的命令
    /**
     * Set as a side effect of getDefaultValue; it is 0 when no item matches.
     */
    public int paramValueIndex;
    public boolean toggle;

    public interface Type {
        int LIST = 0;
        int TOGGLE = 1;
        int SEEKBAR = 2;
        int TEXT = 3;
        int WIFISETTING = 4;
        int FORMATSDCARD = 5;
        int RESET = 6;
        int CATEGORY = -1;

    }

    /**
     * Null input clears the list. On the first fill, each string becomes an item whose command is
     * its index as text, e.g. ["Off","On"] gives commands "0" and "1". With an existing list,
     * items are updated in place: extra input strings are ignored, and items beyond the input keep
     * their old value and command.
     */
    public void setListValue(List<String> list) {
        if (list == null) {
            this.list = null;
            return;
        }
        if (this.list == null) {
            this.list = new ArrayList<>();
            int i = 0;
            for (String item : list) {
                Items items = new Items();
                items.value = item;
                items.command = "" + i;
                this.list.add(items);
                i++;
            }

        } else {
            for (int i = 0; i < this.list.size(); i++) {
                String item;
                if (i < list.size()) {
                    item = list.get(i);
                    this.list.get(i).value = item;
                    this.list.get(i).command = "" + i;
                }
            }
        }
    }
    /**
     * Always rebuilds the list, using each property's name as text and its index as a string for
     * the command. Null clears the list.
     */
    public void setList(List<DriveRecorder.Property> list){
        if (list != null) {
            this.list = new ArrayList<>();
            for (DriveRecorder.Property item1 : list) {
                Items items = new Items();
                items.value = item1.name;
                items.command = item1.index+"";
                this.list.add(items);
            }
        }else {
            this.list = null;
        }
    }
    /**
     * Like the single-list version, but each command comes from list1 at the same position. list1
     * must have at least as many entries as list, or get throws IndexOutOfBoundsException.
     */
    public void setListValue(List<String> list, List<String> list1) {
        if (list == null) {
            this.list = null;
            return;
        }
        if (this.list == null) {
            this.list = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Items items = new Items();
                items.value = list.get(i);
                items.command = list1.get(i);
                this.list.add(items);
            }

        } else {
            for (int i = 0; i < this.list.size(); i++) {
                String item;
                if (i < list.size()) {
                    item = list.get(i);
                    this.list.get(i).value = item;
                    this.list.get(i).command = list1.get(i);
                }
            }
        }
    }

    /**
     * Unlike setListValue, replaces any existing list entirely, so the item count always equals
     * the input size, with commands "0", "1", and so on.
     */
    public void setListValuecz(List<String> list) {
        if (list == null) {
            this.list = null;
            return;
        }
        if (this.list == null) {
            this.list = new ArrayList<>();
            int i = 0;
            for (String item : list) {
                Items items = new Items();
                items.value = item;
                items.command = "" + i;
                this.list.add(items);
                i++;
            }

        } else {
            // The old list object is emptied before being replaced, so any other holder of it sees
            // it cleared.
            this.list.clear();
            this.list = null;
            this.list = new ArrayList<>();
            int i = 0;
            for (String item : list) {
                Items items = new Items();
                items.value = item;
                items.command = "" + i;
                this.list.add(items);
                i++;
            }

        }
    }

    /**
     * Returns the first item whose command equals paramValue (TextUtils.equals treats two nulls as
     * equal). Example: paramValue "1" with commands "0","1" returns the second value and sets
     * paramValueIndex to 1. No match returns "" with index 0. list must be non-null.
     */
    public String getDefaultValue() {
        int i = 0;
        for (Items item : list) {
            if (TextUtils.equals(paramValue, item.command)) {
                paramValueIndex = i;
                return item.value;
            }
            i++;
        }
        paramValueIndex = 0;
        return "";
    }

    /**
     * Calls getDefaultValue only for its effect on paramValueIndex, so it also needs a non-null
     * list.
     */
    public int getDefaultId() {
        getDefaultValue();
        return paramValueIndex;

    }

    /**
     * Sets commands only. Null input leaves the list unchanged instead of clearing it. Items
     * created here have a null value until a value setter fills them, and extra commands are
     * ignored for an existing list.
     */
    public void setListCommand(List<String> list) {
        if (list == null) {
            return;
        }
        if (this.list == null) {
            this.list = new ArrayList<>();
            for (String item : list) {
                Items items = new Items();
                items.command = item;
                this.list.add(items);
            }
        } else {
            for (int i = 0; i < this.list.size(); i++) {
                String item;
                if (i < list.size()) {
                    item = list.get(i);
                    this.list.get(i).command = item;
                }
            }
        }
    }

    /**
     * One selectable option: value is the shown text, and command is the string compared with
     * paramValue.
     */
    public static class Items implements Parcelable {
        public String value;
        public String command;
        public boolean isDefault;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.value);
            dest.writeString(this.command);
            dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        }

        public Items() {
        }

        /**
         * Reads value, command, then the isDefault byte, in the order writeToParcel writes them.
         */
        protected Items(Parcel in) {
            this.value = in.readString();
            this.command = in.readString();
            this.isDefault = in.readByte() != 0;
        }

        public static final Creator<Items> CREATOR = new Creator<Items>() {
            @Override
            public Items createFromParcel(Parcel source) {
                return new Items(source);
            }

            @Override
            public Items[] newArray(int size) {
                return new Items[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here defines the parcel layout that the Parcel constructor reads back,
     * so adding a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cmd);
        dest.writeInt(this.isQuickSettings);
        // A null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.list);
        dest.writeInt(this.index);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeString(this.paramValue);
        dest.writeInt(this.paramValueIndex);
        dest.writeByte(this.toggle ? (byte) 1 : (byte) 0);
    }

    public JFCameraSettingItem() {
    }

    protected JFCameraSettingItem(Parcel in) {
        this.cmd = in.readString();
        this.isQuickSettings = in.readInt();
        this.list = in.createTypedArrayList(Items.CREATOR);
        this.index = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
        this.paramValue = in.readString();
        this.paramValueIndex = in.readInt();
        this.toggle = in.readByte() != 0;
    }

    public static final Creator<JFCameraSettingItem> CREATOR = new Creator<JFCameraSettingItem>() {
        @Override
        public JFCameraSettingItem createFromParcel(Parcel source) {
            return new JFCameraSettingItem(source);
        }

        @Override
        public JFCameraSettingItem[] newArray(int size) {
            return new JFCameraSettingItem[size];
        }
    };
}
