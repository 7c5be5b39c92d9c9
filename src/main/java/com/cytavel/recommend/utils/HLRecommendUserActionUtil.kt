/*
 * Serializes a user-action snapshot to JSON. A builder fills a RecommendUserActionFeatureData from
 * a selected POI, a map location, or both, then attaches the map trace id as the session id. Each
 * builder stamps a source code into the record's fromType, and whichever block runs last decides
 * that field. The shared fromType property holds a pending source code; it starts at "3", and most
 * branches of both builders set it to "" as they fill the record. On an exception a builder
 * returns an empty string instead of JSON.
 */
package com.cytavel.recommend.utils

import android.text.TextUtils

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.model.RecommendUserActionFeatureData
import com.cytavel.recommend.model.RecommendUserActionType

object HLRecommendUserActionUtil {
    // 来源类型，生成行为数据后置空
    var fromType = "3"

    /**
     * Returns the shared pending code. It reads "3" until a builder clears it and "" after that,
     * and neither builder sets it back to "3".
     */
    fun getFromTypeCode(): String {
        return fromType
    }

    /**
     * Source precedence works in order. A non-null currPoi marks the record "2", which makes the
     * location block skip. Otherwise a location fills it and marks "1". Then, if
     * allowUseLocationWhenPoiEmpty is true and there is no POI, "3" overwrites either mark.
     * Example: currPoi null, location present, flag true gives the location's fields with fromType
     * "3".
     */
    fun buildUserActionJson(
        currPoi: RecommendPoi?,
        aMapLocation: AMapLocation?,
        allowUseLocationWhenPoiEmpty: Boolean
    ): String {
        try {
            val fileJsonObject =
                RecommendUserActionFeatureData()

            // POI 数据
            if (currPoi != null) {
                fileJsonObject.mapLat = currPoi.mapLat
                fileJsonObject.mapLon = currPoi.mapLon
                fileJsonObject.lat = currPoi.lat
                fileJsonObject.lon = currPoi.lon
                fileJsonObject.longAddr = currPoi.longAddr
                fileJsonObject.shortAddr = currPoi.shortAddr
                fileJsonObject.adCode = currPoi.adCode
                fileJsonObject.cityCode = currPoi.cityCode
                fileJsonObject.cityName = currPoi.cityName
                fileJsonObject.poiId = currPoi.poiId
                fileJsonObject.poiType = currPoi.poiType
                fileJsonObject.address = currPoi.originalShortAddr
                fileJsonObject.fromType = "2"
                fromType = ""
            }
            // 当前位置数据
            if (!TextUtils.equals("2", fileJsonObject.fromType)
                && aMapLocation != null
            ) {
                // Reached only when no POI was given, because the POI block sets "2"; here the
                // location supplies the coordinates, city and address.
                fileJsonObject.poiName = aMapLocation.poiName
                fileJsonObject.aoiName = aMapLocation.aoiName
                fileJsonObject.speed = aMapLocation.speed
                fileJsonObject.bearing = aMapLocation.bearing.toString()
                fileJsonObject.speed = aMapLocation.speed
                fileJsonObject.lat = aMapLocation.latitude
                fileJsonObject.lon = aMapLocation.longitude
                fileJsonObject.adCode = aMapLocation.adCode
                fileJsonObject.cityCode = aMapLocation.cityCode
                fileJsonObject.cityName = aMapLocation.city
                fileJsonObject.description = aMapLocation.description
                fileJsonObject.province = aMapLocation.province
                fileJsonObject.buildingId = aMapLocation.buildingId
                fileJsonObject.street = aMapLocation.street
                fileJsonObject.streetNum = aMapLocation.streetNum
                fileJsonObject.buildingId = aMapLocation.buildingId
                fileJsonObject.course = aMapLocation.conScenario.toString()
                fileJsonObject.gpsAccuracyStatus = aMapLocation.gpsAccuracyStatus
                fileJsonObject.locationDetail = aMapLocation.locationDetail
                fileJsonObject.coordType = aMapLocation.coordType
                fileJsonObject.accuracy = aMapLocation.accuracy.toString()
                fileJsonObject.address = aMapLocation.address
                fileJsonObject.fromType = "1"
                fromType = ""
            }
            // 未传入 POI
            if (allowUseLocationWhenPoiEmpty && currPoi == null) {
                // Runs after the location block, so with no POI it replaces "1" with "3" even when
                // location fields were filled.
                fileJsonObject.fromType = "3"
                fromType = ""
            }
            // 地图session
            val mapSessionId = HLMapTraceIdManager.getTraceId()
            // A missing trace id is serialized as an empty session id rather than null.
            fileJsonObject.map_session_id = mapSessionId ?: ""
            return GsonUtils.toJson(fileJsonObject)
        } catch (e: Exception) {
            // Exceptions are printed and turned into an empty string, so callers must treat "" as
            // no data.
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Unlike buildUserActionJson, the location here comes from the LocationManager singleton's
     * last fix, and fromType is the enum ordinal of a type rather than a fixed string. A POI sets
     * SELECT_POI's ordinal. LOCATION or DEFAULT then overwrite it with LOCATION's ordinal, and
     * USER_DRAG overwrites it with its own. Example: a POI together with USER_DRAG keeps every POI
     * field but is labeled as USER_DRAG.
     */
    fun buildUserActionJsonByType(
        currPoi: RecommendPoi?,
        userActionType: RecommendUserActionType
    ): String {
        try {
            val fileJsonObject =
                RecommendUserActionFeatureData()
            // POI 数据
            if (currPoi != null) {
                fileJsonObject.mapLat = currPoi.mapLat
                fileJsonObject.mapLon = currPoi.mapLon
                fileJsonObject.lat = currPoi.lat
                fileJsonObject.lon = currPoi.lon
                fileJsonObject.longAddr = currPoi.longAddr
                fileJsonObject.shortAddr = currPoi.shortAddr
                fileJsonObject.adCode = currPoi.adCode
                fileJsonObject.cityCode = currPoi.cityCode
                fileJsonObject.cityName = currPoi.cityName
                fileJsonObject.poiId = currPoi.poiId
                fileJsonObject.poiType = currPoi.poiType
                fileJsonObject.address = currPoi.originalShortAddr
                fileJsonObject.fromType = RecommendUserActionType.SELECT_POI.ordinal.toString()
                fileJsonObject.poiName = currPoi.shortAddr
                fromType = ""
                fileJsonObject.subPOIs = currPoi.subPOIs
                fileJsonObject.sel = currPoi.sel
                // type mirrors poiType, with null turned into "".
                fileJsonObject.type = fileJsonObject.poiType ?: ""
                fileJsonObject.parPOI = currPoi.parPOI
                fileJsonObject.rootPoi = currPoi.isRootPoi
            }
            if (userActionType == RecommendUserActionType.LOCATION || userActionType == RecommendUserActionType.DEFAULT) {
                // 当前位置数据
                val aMapLocation = LocationManager.getInstance().lastLocation
                if (aMapLocation != null) {
                    // When both a POI and a fix exist, these writes replace the POI's lat, lon,
                    // poiName, address and city fields, so the location wins over the selected
                    // POI.
                    fileJsonObject.poiName = aMapLocation.poiName
                    fileJsonObject.aoiName = aMapLocation.aoiName
                    fileJsonObject.speed = aMapLocation.speed
                    fileJsonObject.bearing = aMapLocation.bearing.toString()
                    fileJsonObject.speed = aMapLocation.speed
                    fileJsonObject.lat = aMapLocation.latitude
                    fileJsonObject.lon = aMapLocation.longitude
                    fileJsonObject.adCode = aMapLocation.adCode
                    fileJsonObject.cityCode = aMapLocation.cityCode
                    fileJsonObject.cityName = aMapLocation.city
                    fileJsonObject.description = aMapLocation.description
                    fileJsonObject.province = aMapLocation.province
                    fileJsonObject.buildingId = aMapLocation.buildingId
                    fileJsonObject.street = aMapLocation.street
                    fileJsonObject.streetNum = aMapLocation.streetNum
                    fileJsonObject.buildingId = aMapLocation.buildingId
                    fileJsonObject.course = aMapLocation.conScenario.toString()
                    fileJsonObject.gpsAccuracyStatus = aMapLocation.gpsAccuracyStatus
                    fileJsonObject.locationDetail = aMapLocation.locationDetail
                    fileJsonObject.coordType = aMapLocation.coordType
                    fileJsonObject.accuracy = aMapLocation.accuracy.toString()
                    fileJsonObject.address = aMapLocation.address
                    fromType = ""
                }
                // Set even when there is no last location, so DEFAULT is always recorded as
                // LOCATION. In this branch only a non-null fix clears the shared fromType.
                fileJsonObject.fromType = RecommendUserActionType.LOCATION.ordinal.toString()
            }
            // 拖动地图
            if (userActionType == RecommendUserActionType.USER_DRAG) {
                fileJsonObject.fromType = RecommendUserActionType.USER_DRAG.ordinal.toString()
                fromType = ""
            }
            // 地图session
            val mapSessionId = HLMapTraceIdManager.getTraceId()
            fileJsonObject.map_session_id = mapSessionId ?: ""
            return GsonUtils.toJson(fileJsonObject)
        } catch (e: Exception) {
            // Same fallback as the other builder: the error is printed and "" is returned.
            e.printStackTrace()
            return ""
        }
    }
}
