package com.cytavel.routerprotocol.service.facebundle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean debugEnabled = false;
  public static final String applicationId = "com.cytavel.routerprotocol.service.facebundle";
  public static final String buildType = "release";
}
