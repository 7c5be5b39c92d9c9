package com.cytavel.poi.business.map.ui.event

import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.search.model.HLPHPOISearchArg

/**
 * 地图选点页面的数据单次专递
 */
sealed class HLPHPOIMapSelectUISingleEvent: UISingleEvent {


    /**
     * Opens POI search with the given argument. Equality of two such events depends on how
     * HLPHPOISearchArg defines equals.
     */
    data class OpenPoiSearchSingleEvent(val arg: HLPHPOISearchArg): HLPHPOIMapSelectUISingleEvent()

    /**
     * 地图移动到某个经纬度的单次通知
     */
    data class MapMoveToLocationSingleEvent(val poiEntity: POIEntity): HLPHPOIMapSelectUISingleEvent()

    /**
     * 更新地图气泡的单次通知
     */
    data class UpdateMapBubbleTextSingleEvent(val bubbleText: String, val bubbleSubtext: String?): HLPHPOIMapSelectUISingleEvent()
}
