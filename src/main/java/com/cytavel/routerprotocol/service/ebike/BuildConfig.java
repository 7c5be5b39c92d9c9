package com.cytavel.routerprotocol.service.ebike;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean debugEnabled = false;
  public static final String applicationId = "com.cytavel.routerprotocol.service.ebike";
  public static final String buildType = "release";
}
