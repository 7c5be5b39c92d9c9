package com.cytavel.hlph.map.usergrowth.recommend.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.HLMapTraceIdManager

/**
 * Tracking of the HLPH map's recommend spots: map drags, location corrections, and the identify a
 * recommend query names its business with.
 */
object HLPHRecommendUbt {

    private const val CATEGORY = "hlphmap"

    fun getBusinessIdentify(mapBusiness: Int): String = "HLPHRecommend_$mapBusiness"

    fun trackMapDrag(lat: String, lng: String) {
        HiUBT.getInstance().track(BasePointUbtEvent("hlph_recommend_map_drag", CATEGORY).apply {
            putBusinessInfo("lat", lat)
            putBusinessInfo("lng", lng)
            putBusinessInfo("map_session_id", HLMapTraceIdManager.getTraceId())
        })
    }

    fun trackLocationCorrection(latOri: Double, lngOri: Double, latCor: Double, lngCor: Double, isLegalGps: String) {
        HiUBT.getInstance().track(BasePointUbtEvent("hlph_recommend_location_correction", CATEGORY).apply {
            putBusinessInfo("lat_ori", latOri.toString())
            putBusinessInfo("lng_ori", lngOri.toString())
            putBusinessInfo("lat_cor", latCor.toString())
            putBusinessInfo("lng_cor", lngCor.toString())
            putBusinessInfo("is_legal_gps", isLegalGps)
            putBusinessInfo("map_session_id", HLMapTraceIdManager.getTraceId())
        })
    }
}
