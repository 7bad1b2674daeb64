// Stand-in for the messenger SDK (not served): the chat room chosen in the tab picker.
package com.kakao.sdk.friend.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedChat implements Parcelable {
    public final long id;
    public final String title;

    public SelectedChat(long id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectedChat> CREATOR = new Creator<SelectedChat>() {
        @Override
        public SelectedChat createFromParcel(Parcel in) {
            return new SelectedChat(in.readLong(), in.readString());
        }

        @Override
        public SelectedChat[] newArray(int size) {
            return new SelectedChat[size];
        }
    };
}
