package com.cytavel.vehicle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.vehicle";
  public static final String BUILD_TYPE = "release";
}
