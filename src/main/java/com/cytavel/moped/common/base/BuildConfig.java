package com.cytavel.moped.common.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cytavel.moped.common.base";
  public static final String BUILD_TYPE = "release";
}
