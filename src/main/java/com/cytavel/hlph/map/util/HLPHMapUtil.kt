package com.cytavel.hlph.map.util

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * The application context the hlph map layer runs in.
 */
fun getAppContext(): Context = Utils.getApp().applicationContext

/**
 * City code of the current location, or "" before the first fix.
 */
fun currentCityCode(): String = LocationManager.getInstance().curCityCode ?: ""

/**
 * Ad (district) code of the current location, or "" before the first fix.
 */
fun currentAdCode(): String = LocationManager.getInstance().curAdCode ?: ""

/**
 * Same point: equal latitude and longitude, whatever the POI ids.
 */
fun VehicleLatLng.isSameLatLng(other: VehicleLatLng): Boolean = lat == other.lat && lng == other.lng

/**
 * This POI as a RecommendPoi: itself when it is one, else a copy of its fields.
 */
fun IRecommendPoi.toRecommendPoi(): RecommendPoi = this as? RecommendPoi ?: RecommendPoi(
    mapLat, mapLon, lon, lat, longAddr, shortAddr, cityCode, cityName, adCode, adName, poiId, poiType,
    recommend, originalShortAddr
).also { it.setDepartureInfo(getDepartureInfo()) }

/**
 * This POI as the address the POI select page starts from.
 */
fun IRecommendPoi.toPoiAddress(): HLPHPOIAddress = HLPHPOIAddress(
    adCode, adName, cityCode, cityName, shortAddr, longAddr, lon.toString(), lat.toString(), poiId,
    poiType = poiType
).also { it.recommend = recommend }
