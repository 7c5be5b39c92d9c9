/*
 * Holds one router key string, separate from the driver key.
 */
package com.cytavel.routerprotocol.service.ecopax;

public class EcoPaxProtocolConfig {
  public static final String BUSINESS_SERVICE_IMPL_KEY = "EcoPaxBusinessServiceImpl";

}
