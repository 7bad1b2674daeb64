// Stand-in for the certificate SDK's certificate detail record (library not available): the fields of one certificate line.
package com.nortevia.xecure.util;

public class XDetailData {
    private final String[] mValues;
    private final int mMediaID;

    public XDetailData(String[] aValues, int aMediaID) {
        mValues = aValues;
        mMediaID = aMediaID;
    }

    /** The field at the index, "" when the line has fewer fields. */
    public String getValue(int aIndex) {
        return aIndex < mValues.length ? mValues[aIndex] : "";
    }

    public int getMediaID() {
        return mMediaID;
    }
}
