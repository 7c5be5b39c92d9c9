package com.cytavel.service_transitcodebundle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.service_transitcodebundle";
  public static final String BUILD_TYPE = "release";
}
