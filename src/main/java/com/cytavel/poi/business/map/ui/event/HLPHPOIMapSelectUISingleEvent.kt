/*
 * Defines the one-shot events that the map point-selection screen sends out, as subclasses of a
 * sealed class implementing UISingleEvent. Both location events take needHuaWeiMapTransformCoord,
 * which defaults to false, so senders must opt in to coordinate transformation.
 * MapInitLocationSingleEvent accepts a null location. MapMoveToMyLocationSingleEvent is a single
 * object with no data.
 */
package com.cytavel.poi.business.map.ui.event

import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHAreaInfo
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.search.model.HLPHPOISearchArg

/**
 * 地图选点页面的数据单次专递
 */
sealed class HLPHPOIMapSelectUISingleEvent: UISingleEvent {


    /**
     * Holds the HLPHPOISearchArg used to open POI search. Unlike the map events below, it has no
     * coordinate flag.
     */
    data class OpenPoiSearchSingleEvent(val arg: HLPHPOISearchArg): HLPHPOIMapSelectUISingleEvent()

    /**
     * 地图移动到某个经纬度的单次通知
     */
    data class MapMoveToLocationSingleEvent(val location: POIEntity, val needHuaWeiMapTransformCoord: Boolean = false): HLPHPOIMapSelectUISingleEvent()

    /**
     * 地图以某个位置初始化(定位并加载推荐点)的单次通知
     */
    data class MapInitLocationSingleEvent(val location: POIEntity?, val needHuaWeiMapTransformCoord: Boolean = false): HLPHPOIMapSelectUISingleEvent()

    /**
     * 地图回到我的位置的单次通知
     */
    object MapMoveToMyLocationSingleEvent: HLPHPOIMapSelectUISingleEvent()

    /**
     * 更新地图气泡初始文案的单次通知
     */
    data class UpdateMapBubbleInitTextSingleEvent(val text: String): HLPHPOIMapSelectUISingleEvent()

    /**
     * 选中上车点区域的单次通知
     */
    data class SetStationAreaSingleEvent(val stationArea: HLPHAreaInfo): HLPHPOIMapSelectUISingleEvent()
}
