package com.cytavel.moped.platform;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cytavel.moped.platform";
  public static final String BUILD_TYPE = "release";
}
