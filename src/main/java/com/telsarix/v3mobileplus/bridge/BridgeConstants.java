/*
 * Holds the vocabulary shared with the V3 Mobile Plus content provider: the URIs
 * ContentProviderBridge inserts into or queries, command and scan-type codes, and the keys that
 * name each request inside ContentValues. Command codes and scan-type codes are separate sets
 * reusing the same small integers, so a value only means something together with the field it
 * travels in.
 */
package com.telsarix.v3mobileplus.bridge;

public class BridgeConstants {
  public static final String PROVIDER_URI = "content://com.telsarix.v3mobileplus.provider";
  public static final String THREAT_URI = "content://com.telsarix.v3mobileplus.provider/threat";
  public static final String SCAN_URI = "content://com.telsarix.v3mobileplus.provider/scan";
  public static final String ROOT_URI = "content://com.telsarix.v3mobileplus.provider/root";
  public static final String DEVICE_INFO_URI = "content://com.telsarix.v3mobileplus.provider/deviceinfo";

  /**
   * COMMAND_* values go under the command key of an insert, while SCAN_TYPE_* values are matched
   * against the scan extra of the SCAN_DONE broadcast.
   */
  public static final int COMMAND_SCAN = 1;
  public static final int COMMAND_CLOSE = 2;
  public static final int SCAN_TYPE_MALWARE = 1;
  public static final int SCAN_TYPE_ROOT = 2;
  public static final int SCAN_TYPE_THREAT = 3;
  public static final int COMMAND_SCAN_WITH_OPTIONS = 4;

  /**
   * Keys of the command insert built by requestCommand; introType carries the value from
   * setIntroType and optionElement the options as JSON text.
   */
  public static final String COMMAND_KEY = "command";
  public static final String PKG_NAME_KEY = "pkgName";
  public static final String LICENSE_KEY = "license";
  public static final String	INTRO_TYPE_KEY = "introType";
  public static final String OPTION_ELEMENT_KEY = "optionElement";

  /**
   * These keys mark which request an insert is, with the package name or option travelling in the
   * same ContentValues; OPTION_KEY and ROOT_OPTION_KEY are the same string.
   */
  public static final String START_THREAT_KEY = "startThreat";
  public static final String OPTION_KEY = "option";
  public static final String REQUEST_THREAT_PERMISSION_KEY = "requestThreatAppPermission";
  public static final String CHECK_THREAT_PERMISSION_KEY = "checkThreatAppPermission";
  public static final String IS_THREAT_USABLE_KEY = "isThreatAppUsable";
  public static final String START_ROOT_KEY = "startRoot";
  public static final String ROOT_OPTION_KEY = "option";
  public static final String CHECK_ROOT_PERMISSION_KEY = "checkRootCheckerPermission";
  public static final String REQUEST_ROOT_PERMISSION_KEY = "requestRootCheckerPermission";
  public static final String SET_SECURE_VIEW_DETECTION_KEY = "setSecureViewDetection";
  public static final String IS_SECURE_VIEW_DETECTION_ENABLE_KEY = "isSecureViewDetectionEnable";
  public static final String SET_SECURE_VIEW_DEVICE_ID_KEY = "setSecureViewDeviceId";
  public static final String DEVICE_ID_KEY = "deviceId";
}
