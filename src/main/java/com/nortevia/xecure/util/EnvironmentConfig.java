package com.nortevia.xecure.util;

import kr.or.valsatec.wbm.activity.MainActivity;

/**
 * Settings of the certificate module for this app.
 */
public class EnvironmentConfig {
    /** The screen the certificate screens return to. */
    public static final Class<?> mMainActivityClass = MainActivity.class;
    /** Certificates are looked for on the SD card only. */
    public static boolean mSDCardOnlyUse = false;
    /** Certificates are looked for in the app's own storage only. */
    public static boolean mAppDataOnlyUse = true;
    /** Expired certificates are left out of the lists. */
    public static boolean mExcludeExpiredCert = true;
    /** Passwords come encrypted from the secure keypad. */
    public static boolean mMTransKeyEncryptionUsage = false;
}
