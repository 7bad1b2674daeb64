/*
 * Compile-time constants naming the release build type, a disabled debug flag, a package name and
 * a version string.
 */
package sdk.config;

public final class BuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean IS_DEBUG = false;
    public static final String TALK_PACKAGE = "com.kakao.sdk.v2.talk";
    public static final String VERSION = "2.19.0";
}
