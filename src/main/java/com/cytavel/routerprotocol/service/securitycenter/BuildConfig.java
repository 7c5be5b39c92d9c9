package com.cytavel.routerprotocol.service.securitycenter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytavel.routerprotocol.service.securitycenter";
  public static final String BUILD_TYPE = "release";
}
