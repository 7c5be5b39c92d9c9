package com.cytavel.hlph.map.poi.poibase.station

import com.cytavel.hlph.map.poi.poibase.map.MapComponent
import com.cytavel.hlph.map.poi.poibase.poibase.IHLPHPOIMap
import com.cytavel.hlph.map.poi.poibase.positioncache.PositionCacheComponent

/**
 * 站点(AOI)组件: each map screen gives its own through createAoiComponent.
 */
abstract class AoiComponent(
    val mapAbility: IHLPHPOIMap,
    private val mapComponent: MapComponent,
    val positionCacheComponent: PositionCacheComponent
) {

    fun mapComponent(): MapComponent = mapComponent

    open fun start() {
    }

    open suspend fun refreshAoi() {
    }
}
