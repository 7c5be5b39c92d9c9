package com.cytavel.routerprotocol.service.bike;

/**
 * 自动生成，勿动
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.cytavel.routerprotocol.service.bike";
  public static final String BUILD_TYPE = "release";
}
