package com.cytavel.securitycheck;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.securitycheck";
  public static final String BUILD_TYPE = "release";
}
