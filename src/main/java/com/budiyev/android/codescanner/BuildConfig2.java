package com.budiyev.android.codescanner;

/**
 * 构建配置类，包含构建时设置的常量
 */
public final class BuildConfig2 {
    /**
     * 是否为调试构建
     */
    public static final boolean DEBUG = false;

    /**
     * 库包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.budiyev.android.codescanner";

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 产品风味
     */
    public static final String FLAVOR = "";

    /**
     * 版本代码
     */
    public static final int VERSION_CODE = 57;

    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "2.1.0";
}
