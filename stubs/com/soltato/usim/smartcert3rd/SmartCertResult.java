// Stand-in for the USIM certificate app's client SDK (device service not available here).
package com.soltato.usim.smartcert3rd;

/** Result code of a USIM service call (0 success). */
public class SmartCertResult {
    private final int mResultCode;

    public SmartCertResult(int resultCode) {
        mResultCode = resultCode;
    }

    public int getResultCode() {
        return mResultCode;
    }
}
