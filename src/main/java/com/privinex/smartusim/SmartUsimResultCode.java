package com.privinex.smartusim;

/**
 * Result of the last SmartUsim call: the SmartUsim code (0 success) and the code the carrier's
 * service gave.
 */
public class SmartUsimResultCode {

    private int mResultCode = 0;
    private int mServiceCode = 0;

    public void setResultCode(int resultCode, int serviceCode) {
        mResultCode = resultCode;
        mServiceCode = serviceCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public int getServiceCode() {
        return mServiceCode;
    }
}
