// Stand-in for the carrier USIM service's client API (device service not available here): no service is found.
package com.dalleria.api;

public class RaonException extends Exception {
    private final int mCode;

    public RaonException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
