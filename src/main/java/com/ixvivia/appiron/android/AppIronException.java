package com.ixvivia.appiron.android;

/**
 * Failure of an app check; the error code is the four-digit code the check returned.
 */
public class AppIronException extends Exception {

	private int mErrorCode;

	public AppIronException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
