/*
 * Contract that hands out the POI map service implementation.
 */
package com.cytavel.mapservice

import com.cytavel.mapservice.services.IMapPOIService

interface IMapBusinessService {
    fun getMapPoiService(): IMapPOIService
}
