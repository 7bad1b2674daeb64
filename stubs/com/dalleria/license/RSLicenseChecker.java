// Stand-in for the certificate library's licence checker (vendor module not available): it always refuses.
package com.dalleria.license;

import android.content.Context;

public class RSLicenseChecker {
    private static RSLicenseChecker instance;

    public static synchronized RSLicenseChecker getInstance(Context context) {
        if (instance == null) instance = new RSLicenseChecker();
        return instance;
    }

    /** No licence file is ever accepted. */
    public int checkLicenseFile(String name) {
        return -8011;
    }

    public boolean doubleCheckLicense() {
        return false;
    }

    public String getLicenseType() {
        return "NONE";
    }

    /** No licence, so no licensed options. */
    public String getSchema_Options() {
        return "";
    }

    public String getExpireDate() {
        return "";
    }
}
