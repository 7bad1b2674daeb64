package com.calrovia.plugin.ble.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备信息
 */
public class LSDeviceInfo extends BaseDeviceInfo implements Parcelable {
    public static final Parcelable.Creator<LSDeviceInfo> CREATOR = new LSDeviceInfoCreator();

    public LSDeviceInfo() {
    }

    protected LSDeviceInfo(Parcel in) {
        macAddress = in.readString();
        deviceId = in.readString();
        deviceSn = in.readString();
        broadcastId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeString(deviceId);
        dest.writeString(deviceSn);
        dest.writeString(broadcastId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
