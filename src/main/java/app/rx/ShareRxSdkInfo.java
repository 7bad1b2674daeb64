/*
 * Compile-time constants describing a release build of the Rx share SDK, with logging turned off.
 */
package app.rx;

public final class ShareRxSdkInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean LOGGING_ENABLED = false;
    public static final String PACKAGE_NAME = "com.kakao.sdk.v2.share.rx";
    public static final String SDK_VERSION = "2.19.0";
}
