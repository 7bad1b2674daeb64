/*
 * Holds fixed build constants: a release build type with DEBUG false, a library package name and a
 * version string.
 */
package config;

public final class BuildConfig2 {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.kakao.sdk.v2.network";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.19.0";
}
