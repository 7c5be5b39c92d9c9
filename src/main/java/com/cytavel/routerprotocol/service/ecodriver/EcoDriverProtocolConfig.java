/*
 * Holds one router key string that names a business service implementation.
 */
package com.cytavel.routerprotocol.service.ecodriver;

/**
 * 司乘
 */
public class EcoDriverProtocolConfig {
  public static final String BUSINESS_SERVICE_IMPL_KEY = "EcoDriverBusinessServiceImpl";

}
