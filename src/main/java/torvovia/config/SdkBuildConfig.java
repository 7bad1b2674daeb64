/*
 * Holds fixed build constants: debug flag off, library package name, build type and version name.
 */
package torvovia.config;

public final class SdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.kakao.sdk.friend.rx";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.19.0";
}
