package com.synerex.vibebox;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.synerex.vibebox";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.0";
}
