/*
 * Fetches the transit code business service from the router under SERVICE_IMPL_KEY, doing a fresh
 * lookup on each call.
 */
package com.cytavel.routerprotocol.service.transitcodebundle

import com.cytavel.routerprotocol.service.transitcodebundle.services.TransitCodeProtocolConfig
import com.sankuai.waimai.router.Router

object TransitCodeServiceManager {

    fun getBusinessService(): ITransitCodeBusinessService {
        return Router.getService(ITransitCodeBusinessService::class.java, TransitCodeProtocolConfig.SERVICE_IMPL_KEY)
    }
}
