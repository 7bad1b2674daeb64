/*
 * Compile-time constants for a library build: its package name, a release build type with
 * debugging off, and a version string.
 */
package app.kakao.buildinfo;

public final class KakaoBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.kakao.sdk.v2.network.rx";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.19.0";
}
