/*
 * Parcelable creator that rebuilds an LSDeviceInfo through its Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.calrovia.plugin.ble.data;

import android.os.Parcel;
import android.os.Parcelable;

final class LSDeviceInfoCreator implements Parcelable.Creator<LSDeviceInfo> {
    LSDeviceInfoCreator() {
    }

    @Override
    public LSDeviceInfo createFromParcel(Parcel parcel) {
        return new LSDeviceInfo(parcel);
    }

    @Override
    public LSDeviceInfo[] newArray(int size) {
        return new LSDeviceInfo[size];
    }
}
