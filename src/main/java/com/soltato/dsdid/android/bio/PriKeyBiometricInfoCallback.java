package com.soltato.dsdid.android.bio;

/**
 * An interface class that returns the processing result when the biometric verification process is completed
 */
public interface PriKeyBiometricInfoCallback {
		/**
     * Run when error occurs while biometric authentication process
     * @param priKeyBioResult Result PriKeyBiometricInfoResult object
     */
    void onFailed(final PriKeyBiometricInfoResult priKeyBioResult);

		/**
     * Run when biometric authentication process is success
     * @param priKeyBioResult Result PriKeyBiometricInfoResult object
     */
    void onSucceeded(final PriKeyBiometricInfoResult priKeyBioResult);
}
