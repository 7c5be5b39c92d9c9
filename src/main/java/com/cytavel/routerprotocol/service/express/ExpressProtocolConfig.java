/*
 * Holds the key that ExpressServiceManager passes to Router.getService.
 */
package com.cytavel.routerprotocol.service.express;

public class ExpressProtocolConfig {

  public static final String SERVICE_IMPL_KEY = "ExpressModuleServiceImplKey";
}
