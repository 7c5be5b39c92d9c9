/*
 * Base for H5 web environments that keeps a base URL and path prefix and builds URLs by joining a
 * subclass-supplied prefix, host or base path with a fragment. No separator is inserted, so either
 * part must carry the slash.
 */
package com.cytavel.android.component.envrionment.h5;

import com.cytavel.android.component.envrionment.IEnvironment;

public abstract class AbstractH5Environment implements IEnvironment {

  protected String baseUrl;
  protected String pathPrefix;

  public AbstractH5Environment(String baseUrl, String pathPrefix) {
    this.baseUrl = baseUrl;
    this.pathPrefix = pathPrefix;
    // This runs from the constructor after both fields are set, so a subclass override executes
    // before that subclass's own field initialisers.
    initEnvironment();
  }

  public String getPathUrl(String path) {
    return getPathPrefix() + path;
  }

  /**
   * get webUrl pathPrefix
   *
   * @return path
   */
  protected abstract String getPathPrefix();

  public String getHostPathUrl(String host) {
    return getHostUrl() + host;
  }

  /**
   * get webUrl host
   *
   * @return host
   */
  public abstract String getHostUrl();

  public String getBasePathUrl(String path) {
    return getBasePath() + path;
  }

  /**
   * get webUrl base path
   *
   * @return base path
   */
  public abstract String getBasePath();
}
