/*
 * Holds the content provider addresses, scan codes and ContentValues keys that
 * ContentProviderManager uses. Commands go out through insert on the base URI, and results are
 * read back through query on the three result URIs. Each command is picked by which of these keys
 * is present in the values.
 */
package com.telsarix.v3mobileplus.contentprovider;

public class ContentProviderConstants {

    /**
     * Each result URI adds one path segment to the authority that CONTENT_URI_BASE names. Commands
     * are inserted at the bare base, and results are queried from these.
     */
    static final String ROOT_URI = "content://com.telsarix.v3mobileplus.provider" + "/" + "root";
    static final String SCAN_URI = "content://com.telsarix.v3mobileplus.provider" + "/" + "scan";
    static final String THREAT_URI = "content://com.telsarix.v3mobileplus.provider" + "/" + "threat";

    public static final int EVENT_MALWARE = 1;
    public static final int EVENT_ROOT = 2;
    /**
     * These are compared with the "scan" int extra of the SCAN_DONE broadcast. Value 4 carries a
     * status code in the intent itself rather than pointing at a result to query.
     */
    public static final int SCAN_TYPE_MALWARE = 1;
    public static final int SCAN_TYPE_ROOT = 2;
    public static final int SCAN_TYPE_THREAT = 3;
    public static final int SCAN_TYPE_STATUS = 4;

    public static final String CONTENT_URI_BASE = "content://com.telsarix.v3mobileplus.provider";


    public static final String COMMAND_KEY = "command";
    public static final String PKG_NAME_KEY = "pkgName";
    public static final String LICENSE_KEY = "license";
    public static final String INTRO_TYPE_KEY = "introType";
    public static final String OPTION_ELEMENT_KEY = "optionElement";

    public static final String START_THREAT_KEY = "startThreat";
    public static final String OPTION_KEY = "option";
    public static final String REQUEST_THREAT_APP_PERMISSION = "requestThreatAppPermission";
    public static final String CHECK_THREAT_APP_PERMISSION = "checkThreatAppPermission";
    public static final String IS_THREAT_APP_USABLE = "isThreatAppUsable";

    public static final String START_ROOT = "startRoot";
    /**
     * This is the same string as OPTION_KEY, so root and threat requests both send their option
     * under the column "option".
     */
    public static final String ROOT_OPTION_KEY = "option";
    public static final String CHECK_ROOT_CHECKER_PERMISSION = "checkRootCheckerPermission";
    public static final String REQUEST_ROOT_CHECKER_PERMISSION = "requestRootCheckerPermission";

    public static final String SET_SECURE_VIEW_DETECTION = "setSecureViewDetection";
    public static final String IS_SECURE_VIEW_DETECTION_ENABLE = "isSecureViewDetectionEnable";
    public static final String SET_SECURE_VIEW_DEVICE_ID = "setSecureViewDeviceId";
    public static final String DEVICE_ID_KEY = "deviceId";
}
