/*
 * Rebuilds HeightData from a Parcel for the CREATOR field by calling its package-private Parcel
 * constructor. It also makes typed arrays.
 */
package com.calrovia.plugin.ble.data.other;

import android.os.Parcel;
import android.os.Parcelable;

final class HeightDataCreator implements Parcelable.Creator<HeightData> {

	@Override
	public HeightData createFromParcel(Parcel source) {
		return new HeightData(source);
	}

	@Override
	public HeightData[] newArray(int size) {
		return new HeightData[size];
	}

}
