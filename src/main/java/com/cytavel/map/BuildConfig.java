package com.cytavel.map;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.map";
  public static final String BUILD_TYPE = "release";
}
