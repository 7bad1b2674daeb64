// Stand-in for the messenger SDK (not served): one friend chosen in the picker.
package com.kakao.sdk.friend.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedUser implements Parcelable {
    public final String uuid;
    public final Long id;
    public final String profileNickname;
    public final String profileThumbnailImage;

    public SelectedUser(String uuid, Long id, String profileNickname, String profileThumbnailImage) {
        this.uuid = uuid;
        this.id = id;
        this.profileNickname = profileNickname;
        this.profileThumbnailImage = profileThumbnailImage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeValue(id);
        dest.writeString(profileNickname);
        dest.writeString(profileThumbnailImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectedUser> CREATOR = new Creator<SelectedUser>() {
        @Override
        public SelectedUser createFromParcel(Parcel in) {
            return new SelectedUser(in.readString(), (Long) in.readValue(Long.class.getClassLoader()),
                    in.readString(), in.readString());
        }

        @Override
        public SelectedUser[] newArray(int size) {
            return new SelectedUser[size];
        }
    };
}
