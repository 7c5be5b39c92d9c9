package com.cytavel.puhui;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cytavel.puhui";
    public static final String BUILD_TYPE = "release";
}
