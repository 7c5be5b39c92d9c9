package com.cytavel.map_business_poi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.cytavel.map_business_poi";
  public static final String buildType = "release";
}
