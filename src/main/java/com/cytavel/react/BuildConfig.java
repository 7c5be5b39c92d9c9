package com.cytavel.react;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.cytavel.react";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
