/*
 * Holds the router key that TransitCodeServiceManager uses to look up the business service.
 */
package com.cytavel.routerprotocol.service.transitcodebundle.services

object TransitCodeProtocolConfig {

    const val SERVICE_IMPL_KEY = "TransitCodeModuleServiceImplKey"
}
