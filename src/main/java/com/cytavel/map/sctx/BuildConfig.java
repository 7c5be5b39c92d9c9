package com.cytavel.map.sctx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.cytavel.map.sctx";
    public static final String BUILD_TYPE = "release";
}
