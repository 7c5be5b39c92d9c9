/*
 * Fetches the business service implementation from the router by its interface and a fixed key.
 */
package com.cytavel.servicepoi

import com.sankuai.waimai.router.Router

object HLPHPOIServiceManager {

    const val BUSINESS_SERVICE_IMPL_KEY = "HLPHPOIBusinessServiceImpl"

    fun getBusinessService(): IHLPHPOIBusinessService {
        return Router.getService(IHLPHPOIBusinessService::class.java, BUSINESS_SERVICE_IMPL_KEY)
    }
}
