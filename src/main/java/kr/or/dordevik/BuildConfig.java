package kr.or.dordevik;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "kr.or.dordevik";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "STORE";
    public static final int VERSION_CODE = 160;
    public static final String VERSION_NAME = "16.0";
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_TEST = false;
}
