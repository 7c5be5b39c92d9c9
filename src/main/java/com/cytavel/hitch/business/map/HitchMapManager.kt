/*
 * Builds signed requests for keyword POI search, reverse geocoding and server-side driving routes,
 * sends them through LBSMapRepo, and turns the replies into map SDK types such as SearchHisInfo,
 * RegeocodeAddress, RegeocodeResult and DriveRouteResult. Every request is built in the same
 * order: serialise the query object into the arg0 string, take the current millisecond timestamp,
 * sign arg0 with that timestamp, then place the timestamp, platform, SDK type and signature in
 * arg1. The signature covers the exact arg0 string, so arg0 must not change after sign runs. The
 * object holds no mutable state.
 */
package com.cytavel.hitch.business.map

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.DriveStep
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.hitch.business.model.map.DriveRoutePath
import com.cytavel.hitch.business.model.map.GetDriveRouteRequest
import com.cytavel.hitch.business.model.map.PoiArg0
import com.cytavel.hitch.business.model.map.PoiArg1
import com.cytavel.hitch.business.model.map.PoiSearchEntity
import com.cytavel.hitch.business.model.map.PoiSearchRequest
import com.cytavel.hitch.business.model.map.RegeoArg0
import com.cytavel.hitch.business.model.map.RegeoArg1
import com.cytavel.hitch.business.model.map.RegeoCodeEntity
import com.cytavel.hitch.business.model.map.RegeoCodeRequest
import com.cytavel.hitch.business.model.map.RouteArg0
import com.cytavel.hitch.business.model.map.RouteArg1
import com.cytavel.hitch.business.model.map.RouteLngLat
import com.cytavel.hitch.business.model.repo.LBSMapRepo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ext.toFloatOrDefault
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ext.toLongOrDefault

object HitchMapManager {

    /**
     * Public platform tag, sent unchanged in the arg1 of every request built here.
     */
    const val appPlatform: String = "hitch_android_platform"
    /**
     * Used only as the trailing part of the signed string in sign, and never placed in a request
     * field in this object.
     */
    const val appSecret: String = "<MAP_APP_SECRET>"
    private const val sdkType: String = "ANDROID_SDK"

    /**
     * Read only through containsErrorCode, so the order of these entries does not matter.
     */
    private val errorCodes: ArrayList<Int> = arrayListOf<Int>().apply {
        add(10014)
        add(10015)
        add(10016)
        add(10017)
        add(10019)
        add(10020)
        add(10021)
        add(10022)
        add(10023)
        add(10029)
        add(10044)
        add(10045)
        add(1800)
    }

    /**
     * 获取签名
     *
     * @param content 高德arg0
     * @param time 时间戳
     * @return 签名
     */
    private fun sign(content: String, time: String): String {
        // The parts are joined as content, then time, then appSecret with no separator, so
        // reordering them gives a different digest; for content "{...}" and time "123" the digest
        // input is "{...}123" followed by appSecret.
        val key = content + time + appSecret
        return MD5Utils.encode(key)
    }

    suspend fun getPoiSearchResult(keyWord: String, city: String): List<SearchHisInfo>? {
        // The signature is computed over this toString output, so it must be the same string that
        // is assigned to arg0 below.
        val arg0 = PoiArg0("SEARCH_BY_KEYWORDS", city = city, keywords = arrayListOf(keyWord)).toString()
        val time = System.currentTimeMillis().toString()
        val arg1 = PoiArg1(time, appPlatform, sdkType, sign(arg0, time))
        val poiSearchRequest = PoiSearchRequest()
        poiSearchRequest.arg0 = arg0
        poiSearchRequest.arg1 = arg1
        poiSearchRequest.method = "poiSearch"
        val response: HiResponse<PoiSearchEntity> =
            LBSMapRepo.getPoiSearchResult(poiSearchRequest)
        if (response.isSuccess) {
            val data = response.data?.data
            // A null pois list falls through and returns null, while an empty list returns an
            // empty ArrayList, so callers can tell "no reply data" apart from "no matches".
            data?.pois?.let {
                val pois = ArrayList<SearchHisInfo>()
                it.forEach {
                    val info = SearchHisInfo().apply {
                        this.type = it.type
                        // The distance arrives as a string; a missing or unparsable value becomes
                        // 0.
                        this.distance = it.distance?.toIntOrDefault(0) ?: 0
                        this.name = it.name
                        // location is read as "longitude,latitude", so index 0 is longitude and
                        // index 1 is latitude; for "116.4,39.9" this gives lng 116.4 and lat 39.9.
                        this.lng = it.location?.split(",")?.get(0)?.toDoubleOrDefault(0.0) ?: 0.0
                        this.lat = it.location?.split(",")?.get(1)?.toDoubleOrDefault(0.0) ?: 0.0
                        this.adCode = it.adCode
                        this.adName = it.adName
                        this.cityCode = it.cityCode
                        this.cityName = it.cityName
                        this.poiId = it.id
                        // True only when the POI's cityCode equals the city argument that was sent
                        // in the search.
                        this.inCity = it.cityCode == city
                        this.address = it.address
                    }
                    pois.add(info)
                }
                return pois
            }
        }
        return null
    }

    /**
     * Uses the same signing and request steps as getPoiSearchResult, but returns just the address
     * part of the reply.
     */
    suspend fun getRegeoCodeAddress(lng: Double, lat: Double): RegeocodeAddress? {
        val regeoArg0 = RegeoArg0(RouteLngLat(lng, lat))
        val arg0 = regeoArg0.toString()
        val time = System.currentTimeMillis().toString()
        val arg1 = RegeoArg1(time, appPlatform, sdkType, sign(arg0, time))
        val regeocodeRequest = RegeoCodeRequest()
        regeocodeRequest.arg0 = arg0
        regeocodeRequest.arg1 = arg1
        regeocodeRequest.method = "reGeoCodingSearch"
        val response: HiResponse<RegeoCodeEntity> =
            LBSMapRepo.getRegeoCodeResult(regeocodeRequest)
        if (response.isSuccess) {
            val regeoRes =
                response.data?.data?.reGeoCodesList?.lastOrNull()
            regeoRes?.let {
                return RegeocodeAddress().apply {
                    this.pois =
                        it.pois.map {
                            // The server location is "longitude,latitude", while LatLonPoint takes
                            // latitude first, so index 1 is passed before index 0.
                            PoiItem(
                                it.id,
                                LatLonPoint(
                                    it.location.split(",")[1].toDoubleOrDefault(0.0),
                                    it.location.split(",")[0].toDoubleOrDefault(0.0)
                                ),
                                it.name,
                                it.address
                            )
                        }
                    this.formatAddress = it.formattedAddress
                    this.cityCode = it.addressComponent?.cityCode
                    this.adCode = it.addressComponent?.adCode
                    this.city = it.addressComponent?.city
                    this.district = it.addressComponent?.district
                    this.province = it.addressComponent?.province
                }
            }
        }
        return null
    }

    /**
     * Sends the same request as getRegeoCodeAddress and fills the address the same way, but also
     * wraps it in a RegeocodeResult, so callers that expect the SDK's own result type can use it.
     */
    suspend fun getRegeoCodeResult(lng: Double, lat: Double): RegeocodeResult? {
        val arg0 = RegeoArg0(RouteLngLat(lng, lat)).toString()
        val time = System.currentTimeMillis().toString()
        val arg1 = RegeoArg1(time, appPlatform, sdkType, sign(arg0, time))
        val regeocodeRequest = RegeoCodeRequest()
        regeocodeRequest.arg0 = arg0
        regeocodeRequest.arg1 = arg1
        regeocodeRequest.method = "reGeoCodingSearch"
        val response: HiResponse<RegeoCodeEntity> =
            LBSMapRepo.getRegeoCodeResult(regeocodeRequest)
        if (response.isSuccess) {
            val regeoRes =
                response.data?.data?.reGeoCodesList?.lastOrNull()
            regeoRes?.let {
                return RegeocodeResult(
                    RegeocodeQuery(LatLonPoint(lat, lng), 1000f, "autonavi").apply {
                        this.extensions = "all"
                    },
                    RegeocodeAddress().apply {
                        this.pois =
                            it.pois.map {
                                PoiItem(
                                    it.id,
                                    LatLonPoint(
                                        it.location.split(",")[1].toDoubleOrDefault(0.0),
                                        it.location.split(",")[0].toDoubleOrDefault(0.0)
                                    ),
                                    it.name,
                                    it.address
                                )
                            }
                        this.formatAddress = it.formattedAddress
                        this.cityCode = it.addressComponent?.cityCode
                        this.adCode = it.addressComponent?.adCode
                        this.city = it.addressComponent?.city
                        this.district = it.addressComponent?.district
                        this.province = it.addressComponent?.province
                    }
                )
            }
        }
        return null
    }

    //获取驾车参考线路
    suspend fun getDriveRouteFromServer(
        start: LatLng,
        end: LatLng,
        waypoints: Array<LatLng>
    ): DriveRouteResult {
        // The result is created before the request, so a failed call still returns an object with
        // startPos and targetPos set and an empty paths list, never null.
        val result = DriveRouteResult().apply {
            this.startPos = LatLonPoint(start.latitude, start.longitude)
            this.targetPos = LatLonPoint(end.latitude, end.longitude)
        }
        // RouteLngLat takes longitude first, the reverse of LatLng, so each coordinate is swapped
        // here; the origin is sent as a one-element list.
        val routeArg0 = RouteArg0(
            arrayListOf(RouteLngLat(start.longitude, start.latitude)),
            RouteLngLat(end.longitude, end.latitude)
        )
        // wayPoints is left at its default when none are given, rather than being set to an empty
        // list.
        if (waypoints.isNotEmpty()) {
            routeArg0.wayPoints = waypoints.map {
                RouteLngLat(it.longitude, it.latitude)
            }
        }
        var arg0 = routeArg0.toString()
        val time = System.currentTimeMillis().toString()
        val arg1 = RouteArg1(time, appPlatform, sdkType, sign(arg0, time))
        val driveRouteRequest = GetDriveRouteRequest()
        driveRouteRequest.arg0 = arg0
        driveRouteRequest.arg1 = arg1
        driveRouteRequest.method = "driveRouteByServer"
        val driveRouteResponse =
            LBSMapRepo.getDriveRoute(driveRouteRequest)
        if (driveRouteResponse.isSuccess) {
            val data = driveRouteResponse.data
            data?.let {
                // The server route is reduced to a single DrivePath holding a single DriveStep
                // whose polyline is the whole route.
                val path = DrivePath()
                val step = DriveStep()
                var shortestPath: DriveRoutePath? = null
                val polylineArr: ArrayList<LatLonPoint> = arrayListOf()
                it.data?.paths?.let {
                    shortestPath = it.firstOrNull()
                }
                // The polyline, duration and distance all come from the first returned path.
                it.data?.paths?.firstOrNull()?.let {
                    it.polylines?.forEach {
                        // Each returned point is converted to LatLonPoint in latitude, longitude
                        // order.
                        polylineArr.add(LatLonPoint(it.lat, it.lng))
                    }
                }
                step.polyline = polylineArr
                path.steps.add(step)
                // Missing or unparsable duration and distance strings become 0, so a path is still
                // added even when no paths came back.
                path.duration = shortestPath?.duration?.toLongOrDefault(0L) ?: 0L
                path.distance = shortestPath?.distance?.toFloatOrDefault(0.0f) ?: 0.0f
                result.paths.add(path)
            }
        }
        return result
    }

    /**
     * Checks whether a code is one of the fixed values in errorCodes; any other value returns
     * false.
     */
    fun containsErrorCode(code: Int): Boolean = errorCodes.contains(code)
}
