package com.cytavel.hlph.map.poi.poibase.anchor

import com.cytavel.hlph.map.poi.poibase.map.MapComponent
import com.cytavel.hlph.map.poi.poibase.poibase.IHLPHPOIMap
import com.cytavel.hlph.map.poi.poibase.recommend.RecommendSpotComponent

/**
 * 锚点组件: the anchor pinned at the map centre over the recommend spots.
 */
open class AnchorComponent(
    val mapAbility: IHLPHPOIMap,
    val recommendComponent: RecommendSpotComponent,
    val mapComponent: MapComponent
) {

    open fun start() {
    }
}
