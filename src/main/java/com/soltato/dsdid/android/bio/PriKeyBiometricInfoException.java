package com.soltato.dsdid.android.bio;

/**
 * Exception thrown when the biometric API state does not allow the requested operation
 */
public class PriKeyBiometricInfoException extends Exception {
    int errorCode;

    public PriKeyBiometricInfoException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
