/*
 * Compile-time constants for the share SDK build: release build type, logging disabled, package
 * name and version.
 */
package app.share;

public final class ShareSdkInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean LOGGING_ENABLED = false;
    public static final String PACKAGE_NAME = "com.kakao.sdk.v2.share";
    public static final String SDK_VERSION = "2.19.0";
}
