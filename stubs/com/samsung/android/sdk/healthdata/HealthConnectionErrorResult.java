// Stand-in for the phone health platform's connection error (its SDK is not served).
package com.samsung.android.sdk.healthdata;

public class HealthConnectionErrorResult {
    private final int mErrorCode;
    private final boolean mHasResolution;

    HealthConnectionErrorResult(int errorCode, boolean hasResolution) {
        mErrorCode = errorCode;
        mHasResolution = hasResolution;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mHasResolution;
    }

    @Override
    public String toString() {
        return "HealthConnectionErrorResult{" + mErrorCode + "}";
    }
}
