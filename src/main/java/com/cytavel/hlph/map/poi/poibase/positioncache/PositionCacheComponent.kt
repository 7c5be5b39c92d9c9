package com.cytavel.hlph.map.poi.poibase.positioncache

import com.cytavel.hlph.map.poi.poibase.map.MapComponent
import com.cytavel.hlph.map.poi.poibase.poibase.IHLPHPOIMap
import com.cytavel.hlph.map.poi.poibase.recommend.RecommendSpotComponent

/**
 * 位置缓存组件: keeps the last picked position; bound to the map component right after that is
 * created.
 */
open class PositionCacheComponent(
    val mapAbility: IHLPHPOIMap,
    val recommendComponent: RecommendSpotComponent
) {

    protected var mapComponent: MapComponent? = null

    fun bindMapComponent(mapComponent: MapComponent) {
        this.mapComponent = mapComponent
    }

    open fun start() {
    }
}
