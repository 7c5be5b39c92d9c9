/*
 * Resolves the eco-driver business service through the router each time it is requested.
 */
package com.cytavel.routerprotocol.service.ecodriver

import com.sankuai.waimai.router.Router

object EcoDriverServiceManager {

    fun getBusinessService(): IEcoDriverBusinessService {
        // Lookup is by interface plus this registration key.
        return Router.getService(
            IEcoDriverBusinessService::class.java,
            "EcoDriverBusinessServiceImpl"
        )
    }

}
