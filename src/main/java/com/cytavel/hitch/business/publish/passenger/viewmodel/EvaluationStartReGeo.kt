/*
 * Works like evaluationEndReGeo for startAddress: both coordinates must parse as doubles before
 * HitchLbsManager is asked for a reverse-geocode result.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.map.model.regeo.HLReGeoCodeResult

/**
 * 对起点坐标做逆地理编码，坐标无效时返回 null。
 */
private suspend fun HitchPublishPaxViewModel.evaluationStartReGeo(): HLReGeoCodeResult? {
    val lat = startAddress.lat?.toDoubleOrNull()
    val lon = startAddress.lon?.toDoubleOrNull()

    // 仅当经纬度有效时才进行逆地理编码请求
    if (lat != null && lon != null) {
        return HitchLbsManager.getReGeoCodeResult(
            getApplication(),
            lat,
            lon,
            200f,
            "HitchPublishPaxViewModel",
        )
    }
    // Reached when lat or lon is null, so callers must handle the case with no result.
    return null
}
