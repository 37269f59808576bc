package com.solrovel;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.solrovel";
    public static final String BUILD_TYPE = "release";
    public static final String OAK = "YOUR_OAK";
    public static final String UTSVersion = "33453537384535";
    public static final int VERSION_CODE = 166;
    public static final String VERSION_NAME = "1.6.6";
}
