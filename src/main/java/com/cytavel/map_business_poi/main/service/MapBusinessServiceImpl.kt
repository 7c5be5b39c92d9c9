/*
 * Returns a new MapPOIServiceImpl, and so a new fragment, on every call.
 */
package com.cytavel.map_business_poi.main.service

import com.cytavel.mapservice.IMapBusinessService

class MapBusinessServiceImpl : IMapBusinessService {

    override fun getMapPoiService(): MapPOIServiceImpl {
        return MapPOIServiceImpl()
    }
}
