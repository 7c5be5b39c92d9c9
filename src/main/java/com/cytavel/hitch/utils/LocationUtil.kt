/*
 * Location helpers that turn the device's cached position or given coordinates into addresses.
 * getHitchRouteAddress reads the position from LocationManager and passes it to getGeoCoderInfo.
 * getGeoCoderInfo reverse-geocodes within 100 metres through HitchLbsManager and snaps the result
 * to the nearest returned POI via findNearestPoi. The result is then copied into a
 * HitchRouteAddress. Each step returns null on a missing position, application, geocode result or
 * empty short address, and that null passes up to the caller.
 */
package com.cytavel.hitch.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.annotation.MainThread
import com.amap.api.location.AMapLocation
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.LocationManagerUtil
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.common.util.getApplication

suspend fun getHitchRouteAddress(businessIdentify: String): HitchRouteAddress? {
    val latLng = VehicleLatLng.fromALatLng(LocationManager.getInstance().curLatLng) ?: return null
    val poi = getGeoCoderInfo(latLng, businessIdentify) ?: return null
    return HitchRouteAddress().apply {
        shortAddress = poi.shortAddr
        longAddress = poi.longAddr
        lat = poi.lat.toString()
        lon = poi.lon.toString()
        cityCode = poi.cityCode
        cityName = poi.cityName
        adCode = poi.adCode
        poiId = poi.poiId
        recommend = poi.recommend

        if (recommend) {
            recommendName = poi.shortAddr
        }
        originalShortAddr = poi.originalShortAddr
    }
}

/**
 * Picks a mode number: 3 whenever recommend is true, otherwise 2 when the geocode result has POIs
 * and 1 when it has none. For example, recommend=false with three POIs gives 2.
 */
fun getRecommendSearchMode(regeocodeAddress: HLReGeoAddress, recommend: Boolean): Int {
    var mode = if (!regeocodeAddress.pois.isNullOrEmpty()) {
        2
    } else {
        1
    }

    if (recommend) {
        mode = 3
    }

    return mode
}

suspend fun getGeoCoderInfo(
    latLng: VehicleLatLng,
    businessIdentify: String = "HitchLbsManager"
): VehiclePoi? {
    val regeocodeAddress = HitchLbsManager.getReGeoAddress(
        getApplication() ?: return null,
        latLng.lat,
        latLng.lng,
        100.toFloat(),
        businessIdentify)

    if (null == regeocodeAddress) {
        return null
    }

    // mapLat and mapLon keep the queried coordinate. lat, lon and shortAddr start from that
    // coordinate and the formatted address, and may be replaced below by the nearest POI.
    var vehiclePoi = VehiclePoi().apply {
        mapLat = latLng.lat
        mapLon = latLng.lng

        lat = latLng.lat
        lon = latLng.lng
        longAddr = regeocodeAddress.formatAddress
        shortAddr = regeocodeAddress.formatAddress
        adCode = regeocodeAddress.adCode
        cityCode = regeocodeAddress.cityCode
        cityName = regeocodeAddress.cityName
        recommend = false
    }

    val nearPoiItem = findNearestPoi(regeocodeAddress.pois)
    nearPoiItem?.let {
        vehiclePoi.lat = it.latitude
        vehiclePoi.lon = it.longitude
        vehiclePoi.shortAddr = it.name
        vehiclePoi.poiId = it.poiID
        vehiclePoi.poiType = it.type
    }

    // Null when the chosen short address is empty, for example when no POI is found and the
    // formatted address is empty, or when the nearest POI has an empty name.
    if (vehiclePoi.shortAddr.isEmpty()) return null

    return vehiclePoi
}

/**
 * Returns the POI with the smallest distance and skips null elements. The strict comparison keeps
 * the first of equal distances, so distances [30, null, 12, 12] pick index 2. An empty list gives
 * null.
 */
fun findNearestPoi(poiItems: List<HLPoiItem>): HLPoiItem? {
    if (poiItems.isEmpty()) {
        return null
    }
    var index = -1
    var distance = Int.MAX_VALUE
    for (i in poiItems.indices) {
        val poiItem = poiItems[i] ?: continue
        if (poiItem.distance < distance) {
            distance = poiItem.distance
            index = i
        }
    }
    // The first element is also returned when every non-null entry has a distance of
    // Int.MAX_VALUE, and that element is null when all entries are null.
    return if (index < 0) {
        // 集合中只有空元素则会出现找不到距离最近的，默认从取第一个
        poiItems.getOrNull(0)
    } else {
        poiItems[index]
    }
}

@MainThread
suspend fun getOnceLocation(context: Context): Triple<AMapLocation?, Int, String> {
    // An Activity is swapped for its Application, so only the application context is passed to the
    // location request.
    val appContext = (context as? Activity)?.application ?: context
    val location = LocationManagerUtil.getOnceLocationSuspend(appContext)
    if (location != null) {
        return Triple(location, 0, "success")
    }
    // Failure returns code -1 with a null location, while success returns code 0 with the
    // location.
    return Triple(location, -1, "fail")
}

suspend fun getRegeoAddress(
    context: Context,
    lat: Double,
    lon: Double,
    businessIdentify: String,
    pageId: String
): HLReGeoAddress? {
    // A cached device latitude of exactly 0.0 is taken as having no position yet and returns null,
    // even though the geocode itself uses the lat and lon passed in.
    if (LocationManager.getInstance().curLatLng.latitude == 0.0) {
        return null
    }
    return HitchLbsManager.getReGeoAddress(
        context,
        lat,
        lon,
        radius = 100f,
        businessIdentify = businessIdentify
    )
}

/** Whether the device's location service is on. */
fun Context.isLocationServiceEnabled(): Boolean = LocationManagerUtil.isLocationEnable(this)
