/*
 * Gates the library behind a license check and keeps the result in one shared static value,
 * errorCode. The private constructor is reached only through getInstance. It stores the context
 * and syncs the log flag. Exempt packages stop there; for the rest it runs the checker's file
 * check and double check, loads the native layer, and finally turns the schema options into
 * feature bits. Until that parse runs, errorCode is negative and getLibraryState reports a
 * failure; afterwards it is a bit mask that callers test against the bits of the features they
 * need, or -8012.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPkcs5;
import com.dalleria.crypto.ReqInfoBean;
import com.dalleria.license.RSLLog;
import com.dalleria.license.RSLicenseChecker;

public final class RSKSWLibrary {

    /**
     * Each keyword pairs with the bit that parseLicenseKeywords sets when the schema options
     * contain it; the bits are distinct powers of two so they combine in one int mask.
     */
    protected static String licenseKeywordD = "";
    protected static int bitD = 1;

    protected static String licenseKeywordA = "";
    protected static int bitA = 4;

    protected static String licenseKeywordP = "";
    protected static int bitP = 8;

    protected static String licenseKeywordC = "";
    protected static int bitC = 16;

    protected static String licenseKeywordS = "";
    protected static int bitS = 32;

    protected static String licenseKeywordO = "";
    protected static int bitO = 64;

    protected static String licenseKeywordB = "";
    protected static int bitB = 128;

    protected static String licenseKeywordF = "";
    protected static int bitF = 256;

    protected static String licenseKeywordN = "";
    protected static int bitN = 512;


    protected static int reservedBits = 0;

    /**
     * Serves as the failure code and, after parsing, the feature mask; it starts at -8010 so
     * getLibraryState reports failure until the constructor completes.
     */
    protected static int errorCode = -8010;

    private static final String emptyTag = "";

    /**
     * Must be set by the constructor before nonCheckLicensePackage or getLibraryState runs, since
     * both read its package name.
     */
    static Context appContext;

    /**
     * Package names that skip licensing, compared with the app's own package and with the current
     * call stack.
     */
    private static final String[] exemptPackages =
            {KSPkcs5.decode("")};

    private static RSKSWLibrary instance = null;

    private RSKSWLibrary(Context context) throws RSKSWException {

        appContext = context;

        // Keeps the license module's logging in step with this library's flag.
        RSLLog.setFLAG(RSKSWLog.isFLAG());

        // Exempt packages get an instance without any checks; getLibraryState returns 0 for them
        // anyway.
        if (nonCheckLicensePackage()) {
            return;
        }

        RSLicenseChecker licenseChecker = RSLicenseChecker.getInstance(appContext);

        Log.e(ReqInfoBean.decode(""), new StringBuilder().insert(0, KSPkcs5.decode("")).append(licenseChecker == null ? ReqInfoBean.decode("") : KSPkcs5.decode("")).toString());

        // A negative result is stored and thrown by checkErrorCode, which aborts construction.
        int licError = licenseChecker.checkLicenseFile(ReqInfoBean.decode(""));
        Log.e(KSPkcs5.decode(""), new StringBuilder().insert(0, ReqInfoBean.decode("")).append(licError).toString());
        checkErrorCode(licError);

        boolean licenseStatus = licenseChecker.doubleCheckLicense();
        // A failed second check is reported as -8011.
        if(!licenseStatus) checkErrorCode(-8011);

        Log.e(KSPkcs5.decode(""), new StringBuilder().insert(0, ReqInfoBean.decode("")).append(licenseStatus).toString());
        Log.e(KSPkcs5.decode(""), ReqInfoBean.decode(""));

        // The returned code is only logged, never checked.
        int jniErrCode = initJniLib(appContext);
        Log.e(KSPkcs5.decode(""), new StringBuilder().insert(0, ReqInfoBean.decode("")).append(jniErrCode).toString());


        // Runs last, so errorCode becomes a feature mask only after every check above passed.
        parseLicenseKeywords(licenseChecker.getSchema_Options());
    }

    /**
     * Stores a negative code before throwing so getLibraryState keeps reporting it after
     * getInstance catches the exception; zero and positive codes change nothing.
     */
    private static void checkErrorCode(int errorCode) throws RSKSWException {
        if (errorCode < 0) {
            RSKSWLibrary.errorCode = errorCode;
            if (errorCode < 0) {
                throw new RSKSWException(RSKSWLibrary.errorCode);
            }
        }
    }


    /**
     * Builds the single instance under the class lock. On a license failure it logs the exception
     * and returns null, leaving instance null so the next call repeats every check.
     */
    public static synchronized RSKSWLibrary getInstance(Context context) {

        if (instance == null) {
            try {
                instance = new RSKSWLibrary(context);
            } catch (RSKSWException e) {
                instance = null;
                RSKSWLog.printStackTrace(e);
            }
        }
        return instance;
    }

    public static String getLibraryDirAPI(Context context) {
        ApplicationInfo info = context.getApplicationContext().getApplicationInfo();
        String apiLibraryPath = new StringBuilder().insert(0, info.nativeLibraryDir).append(ReqInfoBean.decode("")).toString();
        return apiLibraryPath;
    }

    /**
     * Returns 0 for exempt packages, the stored code when negative, the whole mask when reqBitMask
     * is 0, otherwise the requested bits if all are set or -8013 if any is missing. Example: mask
     * 17 (bits 1 and 16) with request 16 returns 16; request 4 returns -8013.
     */
    public static int getLibraryState(int reqBitMask) {

        if (!nonCheckLicensePackage()) {
            if (errorCode < 0) return errorCode;

            if (reqBitMask != 0) {
                if ((errorCode & reqBitMask) != reqBitMask) {
                    return -8013;
                } else {
                    return errorCode & reqBitMask;
                }
            }

            return errorCode;
        } else return 0;
    }

    /**
     * Only forces the native singleton to be created under the class lock; it always returns 0
     * when no exception is thrown.
     */
    public static int initJniLib(Context c) throws RSKSWException {
        synchronized (RSKSWLibrary.class) {
            KSNative.getInstance();
        }
        return 0;
    }

    /**
     * Checks the app's package name first, then scans the current thread's stack so a call from an
     * exempt package's code also skips licensing; empty entries are ignored during the stack scan.
     */
    public static boolean nonCheckLicensePackage() {
        for (String s : exemptPackages) {
            if (appContext.getPackageName().equals(s)) return true;
        }

        Exception e = new Exception();
        StackTraceElement[] list = e.getStackTrace();

        for (StackTraceElement stackTraceElement : list) {
            for (String s : exemptPackages) {
                {
                    if (!s.isEmpty() && stackTraceElement.toString().contains(s)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * Looks the checker up again rather than keeping a reference; logs the expiry date when the
     * license type equals the first compared value, then returns whether it equals the second.
     */
    public boolean isTempLicense() {

        RSLicenseChecker licenseChecker = RSLicenseChecker.getInstance(appContext);
        if (licenseChecker.getLicenseType().equals(ReqInfoBean.decode(""))) {
            Log.e(KSPkcs5.decode(""), new StringBuilder().insert(0, ReqInfoBean.decode("")).append(licenseChecker.getExpireDate()).toString());
        }

        return RSLicenseChecker.getInstance(appContext).getLicenseType().equals(KSPkcs5.decode(""));
    }

    // Sets one state bit for every licensed keyword found in the schema options.
    private void parseLicenseKeywords(String schema_Options) throws RSKSWException {

        // Resetting to 0 clears any earlier negative code; with null or empty options it stays 0,
        // which getLibraryState treats as success with no feature bits.
        errorCode = 0;

        if (schema_Options != null && schema_Options.length() > 0) {

            if (schema_Options.contains(licenseKeywordD)) errorCode = (errorCode | bitD);

            if (schema_Options.contains(licenseKeywordA)) errorCode = (errorCode | bitA);

            if (schema_Options.contains(licenseKeywordP)) errorCode = (errorCode | bitP);

            if (schema_Options.contains(licenseKeywordC)) errorCode = (errorCode | bitC);

            if (schema_Options.contains(licenseKeywordS)) errorCode = (errorCode | bitS);

            if (schema_Options.contains(licenseKeywordO)) errorCode = (errorCode | bitO);

            if (schema_Options.contains(licenseKeywordB)) errorCode = (errorCode | bitB);

            if (schema_Options.contains(licenseKeywordF)) errorCode = (errorCode | bitF);

            if (schema_Options.contains(licenseKeywordN)) errorCode = (errorCode | bitN);

            // Non-empty options that match no keyword become -8012, so getLibraryState reports a
            // failure.
            if (errorCode == 0) errorCode = -8012;

        }
        // Goes through RSKSWLog, so unlike the constructor's Log.e calls it prints only when
        // logging is enabled.
        RSKSWLog.e(KSPkcs5.decode(""), new StringBuilder().insert(0, ReqInfoBean.decode("")).append(String.format(KSPkcs5.decode(""), errorCode)).toString());
    }
}
