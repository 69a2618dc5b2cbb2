package com.zalbetro.sdk.juefengsdk.xutils;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "org.xutils";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 20200616;
    public static final String VERSION_NAME = "3.9.0";
}
