package com.cytavel.vehicle.cti;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.vehicle.cti";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5.0";
}
