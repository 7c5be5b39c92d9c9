/*
 * Holds the one key shared by service registration and lookup.
 */
package com.cytavel.map.location.service.config

object LocationServiceConfig {

    /**
     * 地图定位相关功能
     */
    const val MAP_LOCATION_SERVICE_IMPL_KEY = "MapLocationServiceImplKey"
}
