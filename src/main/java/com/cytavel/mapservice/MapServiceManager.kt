/*
 * Fetches IMapBusinessService from the router by POI_MAP_SERVICE_KEY; the result is nullable, so
 * callers must check it.
 */
package com.cytavel.mapservice

import com.sankuai.waimai.router.Router

object MapServiceManager{

    fun getBusinessService(): IMapBusinessService? {
        return Router.getService(IMapBusinessService::class.java, MapServiceConfig.POI_MAP_SERVICE_KEY)
    }



}
