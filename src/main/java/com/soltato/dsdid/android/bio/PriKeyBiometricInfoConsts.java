/*
 * Holds string constants: an empty LogHeader plus package-visible SHARAED_PREFS and ENCRYPTED_BIO
 * name strings.
 */
package com.soltato.dsdid.android.bio;

public class PriKeyBiometricInfoConsts {
    public static final String LogHeader              = "";

    protected static final String SHARAED_PREFS       = "com.soltato.dsdid.android.bio.pref";
    protected static final String ENCRYPTED_BIO       = "com.soltato.dsdid.android.bio.";
}
