package com.cytavel.servicepoi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.servicepoi";
  public static final String BUILD_TYPE = "release";
}
