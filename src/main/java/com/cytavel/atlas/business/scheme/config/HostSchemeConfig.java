/*
 * Adds two path constants, /main and /scan_qr, to what SchemeConfig already provides.
 */
package com.cytavel.atlas.business.scheme.config;

import com.cytavel.bundlelibrary.scheme.SchemeConfig;

public class HostSchemeConfig extends SchemeConfig {
  public static final String MAIN_PATH = "/main";
  public static final String SCAN_QR_PATH = "/scan_qr";
}
