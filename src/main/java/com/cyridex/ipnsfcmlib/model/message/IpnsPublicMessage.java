/*
 * Carries the fields of a received IPnS message to the app's IpnsReceiver as the "parcel" extra of
 * a broadcast intent. IpnsFcmService builds it with the public constructor and the setters. On the
 * receiving side, Android rebuilds it through CREATOR and the private Parcel constructor.
 */
package com.cyridex.ipnsfcmlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;

@SuppressWarnings("unused")
public class IpnsPublicMessage implements Parcelable {

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android calls this to rebuild instances when the intent extra is read back.
     */
    public static final Creator<IpnsPublicMessage> CREATOR = new Creator<IpnsPublicMessage>() {
        @Override
        public IpnsPublicMessage createFromParcel(Parcel in) {
            return new IpnsPublicMessage(in);
        }

        @Override
        public IpnsPublicMessage[] newArray(int size) {
            return new IpnsPublicMessage[size];
        }
    };

    private String requestID;
    private String title;
    private String alert;
    private String message;
    private String imageLink;

    public String getAlert() { return alert; }
    public String getImageLink() { return imageLink; }
    public String getMessage() { return message; }
    public String getRequestID() { return requestID; }
    public String getTitle() { return title; }

    public void setAlert(final String a_strValue) { alert = a_strValue; }
    public void setImageLink(final String a_strValue) { imageLink = a_strValue; }
    public void setMessage(final String a_strValue) { message = a_strValue; }
    public void setRequestID(final String a_strValue) { requestID = a_strValue; }
    public void setTitle(final String a_strValue) { title = a_strValue; }

    @Override
    public String toString()
    {
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are written in this order, and the private constructor reads them back in the
        // same order. A change to one must be mirrored in the other, or values land in the wrong
        // fields.
        parcel.writeString(requestID);
        parcel.writeString(title);
        parcel.writeString(alert);
        parcel.writeString(message);
        parcel.writeString(imageLink);
    }

    public IpnsPublicMessage() {}

    private IpnsPublicMessage(Parcel parcel) {
        requestID = parcel.readString();
        title = parcel.readString();
        alert = parcel.readString();
        message = parcel.readString();
        imageLink = parcel.readString();
    }
}
