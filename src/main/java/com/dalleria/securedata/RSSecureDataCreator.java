/*
 * Gives Android's Parcel machinery RSSecureData objects built by the Parcel constructor, plus
 * typed arrays.
 */
package com.dalleria.securedata;

import android.os.Parcel;
import android.os.Parcelable;

final class RSSecureDataCreator implements Parcelable.Creator
{
    @Override
    public RSSecureData createFromParcel(Parcel source) 
    {
        return new RSSecureData(source);
    }

    @Override
    public RSSecureData[] newArray(int size) 
    {
        return new RSSecureData[size];
    }
}
