/*
 * Holds the key used to look up the POI map business service.
 */
package com.cytavel.mapservice

class MapServiceConfig {
    companion object{
        const val POI_MAP_SERVICE_KEY = "PoiMapServiceImplKey"
    }
}
