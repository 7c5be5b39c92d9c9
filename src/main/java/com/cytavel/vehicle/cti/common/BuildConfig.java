package com.cytavel.vehicle.cti.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.vehicle.cti.common";
  public static final String BUILD_TYPE = "release";
}
