package com.cytavel.vehicle.configdata;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.vehicle.configdata";
  public static final String BUILD_TYPE = "release";
}
