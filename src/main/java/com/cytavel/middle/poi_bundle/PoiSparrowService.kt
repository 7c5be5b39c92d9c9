/*
 * Exposes POI search, geocoding, distance and network-state lookups to callers through the Sparrow
 * gateway under the module name "poiModule". Each annotated method reads its arguments from
 * serviceEntity.params, substituting defaults for missing or mistyped values, and calls a map or
 * LBS manager. It then answers through serviceEntity.callback. The three search methods build an
 * HLPoiQueryParams, run on the shared coroutine field and return items as a JSON string. The
 * geocoding methods call PoiLbsManager in the activity's lifecycleScope, or in a fresh MainScope
 * when there is none. Failed lookups are reported to PoiMiddleUbt before a null or empty answer is
 * sent.
 */
package com.cytavel.middle.poi_bundle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.talrelia.cknetworking.utils.NetworkUtil
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.middle.poi_bundle.searchaddress.model.FlutterGeocode
import com.cytavel.middle.poi_bundle.searchaddress.model.FlutterPoiItem
import com.cytavel.middle.poi_bundle.searchaddress.model.FlutterReGeocode
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageClickUbtLogValues
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager
import com.cytavel.sparrow_invocation.exception.SparrowExceptionService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@SparrowService("poiModule")
class PoiSparrowService : BaseSparrowService(), SparrowExceptionService {
    /**
     * Used only by poiSearch, poiSearchHL and carPoolPoiSearch to launch their suspending lookups;
     * the geocoding methods choose their own scope instead.
     */
    var coroutine = CoroutineSupport()

    /**
     * Keyword search: it builds the query, fetches results with the activity once the coroutine
     * runs, and answers with a map holding a "pois" JSON string, or null on any failure.
     */
    @SparrowMethod("poiSearch")
    fun poiSearch(serviceEntity: ServiceEntity) {
        // Each argument is read with a safe cast, so a missing key or a value of another runtime
        // type falls back to its default. For example, an integer sent for lat is not a Double and
        // becomes 0.0, a missing pageSize becomes 50, pageNum becomes 1 and distance becomes -1.
        val keyWord = serviceEntity.params["keyWord"] as? String ?: ""
        val ctgr = serviceEntity.params["ctgr"] as? String ?: ""
        val cityCode = serviceEntity.params["cityCode"] as? String ?: ""
        val pageSize = serviceEntity.params["pageSize"] as? Int ?: 50
        val pageNum = serviceEntity.params["pageNum"] as? Int ?: 1
        val lat = serviceEntity.params["lat"] as? Double ?: 0.0
        val lon = serviceEntity.params["lon"] as? Double ?: 0.0
        val distance = serviceEntity.params["distance"] as? Int ?: -1
        val cityLimit = serviceEntity.params["cityLimit"] as? Boolean ?: false
        val requireSubPOIs = serviceEntity.params["requireSubPOIs"] as? Boolean ?: true
        // The key is the lowercase "sortrule", unlike the camel-case keys around it.
        val sortRule = serviceEntity.params["sortrule"] as? Int ?: 0

        val hlPoiQueryParams = HLPoiQueryParams().apply {
            this.appKey = "YOUR_APP_KEY"
            this.secretKey = "YOUR_SECRET_KEY"
            this.pageNum = pageNum
            this.pageSize = pageSize
            this.requireSubPoi = requireSubPOIs
            this.cityLimit = cityLimit
            // Only a sortRule of 0, which is also the default, turns distance sorting on; 1 or any
            // other value sets isDistanceSort to false.
            this.isDistanceSort = sortRule == 0
            this.latitude = lat
            this.longitude = lon
            this.cityCode = cityCode
            this.ctgr = ctgr
            this.distance = distance
            this.keyWord = keyWord
            // Apart from the missing locationCity, this search-type tag is the only query field
            // that differs from poiSearchHL.
            this.poiSearchType = "poi_search_amap_key_word"
        }

        coroutine.launch {
            // The activity is read inside the coroutine, and a null activity ends the call with a
            // null answer before any search is made.
            val activity = serviceEntity.activity
            if (activity == null) {
                serviceEntity.callback.onCallback(null)
                return@launch
            }
            val result = HLMapLbsManager.getPoiSearchResult(activity, hlPoiQueryParams)
            if (result == null) {
                serviceEntity.callback.onCallback(null)
                return@launch
            }
            val errorInfo = result.errorInfo
            if (errorInfo == null) {
                serviceEntity.callback.onCallback(null)
                return@launch
            }

            // Only error code 0 counts as success. "pois" holds a JSON string of the converted
            // list rather than the list itself, so an empty poiItems list is answered as "[]".
            if (errorInfo.errorCode == 0) {
                serviceEntity.callback.onCallback(mapOf("pois" to GsonUtils.toJson(result.poiItems.map { FlutterPoiItem.transformPoiList(it) }.toList())))
            } else {
                // Only the third map carries data: the error code and message plus the keyword and
                // city code sent. The caller then gets the same null it receives for a missing
                // activity or result, so the cause is visible only in this log.
                PoiMiddleUbt.trackClickHash(
                    PoiPageClickUbtLogValues.POI_SEARCH_ERROR,
                    HashMap<String, String>(),
                    HashMap<String, String>(),
                    HashMap<String, String>().apply {
                        this["errorCode"] = "${errorInfo.errorCode}"
                        this["localizedDescription"] = errorInfo.errorMsg
                        this["keyWord"] = keyWord
                        this["cityCode"] = cityCode
                        // This fixed source label is what separates these error logs from those of
                        // poiSearchHL and carPoolPoiSearch, which send different labels under the
                        // same event.
                        this["poiDataSource"] = "高德"
                    },
                )
                serviceEntity.callback.onCallback(null)
            }
        }
    }

    /**
     * Same flow as poiSearch, but it uses a different search-type tag and also forwards
     * locationCity to the query.
     */
    @SparrowMethod("poiSearchHL")
    fun poiSearchHL(serviceEntity: ServiceEntity) {
        val keyWord = serviceEntity.params["keyWord"] as? String ?: ""
        val ctgr = serviceEntity.params["ctgr"] as? String ?: ""
        val cityCode = serviceEntity.params["cityCode"] as? String ?: ""
        val pageSize = serviceEntity.params["pageSize"] as? Int ?: 50
        val pageNum = serviceEntity.params["pageNum"] as? Int ?: 1
        val lat = serviceEntity.params["lat"] as? Double ?: 0.0
        val lon = serviceEntity.params["lon"] as? Double ?: 0.0
        val distance = serviceEntity.params["distance"] as? Int ?: -1
        val cityLimit = serviceEntity.params["cityLimit"] as? Boolean ?: false
        val requireSubPOIs = serviceEntity.params["requireSubPOIs"] as? Boolean ?: true
        val sortRule = serviceEntity.params["sortrule"] as? Int ?: 0
        // A missing locationCity becomes an empty string and is still set on the query.
        val locationCity = serviceEntity.params["locationCity"] as? String ?: ""

        val hlPoiQueryParams = HLPoiQueryParams().apply {
            this.appKey = "YOUR_APP_KEY"
            this.secretKey = "YOUR_SECRET_KEY"
            this.pageNum = pageNum
            this.pageSize = pageSize
            this.requireSubPoi = requireSubPOIs
            this.cityLimit = cityLimit
            this.isDistanceSort = sortRule == 0
            this.latitude = lat
            this.longitude = lon
            this.cityCode = cityCode
            this.ctgr = ctgr
            this.keyWord = keyWord
            this.distance = distance
            this.poiSearchType = "poi_search_hello_smart"
            this.locationCity = locationCity
        }

        coroutine.launch {
            val activity = serviceEntity.activity
            if (activity == null) {
                serviceEntity.callback.onCallback(null)
                return@launch
            }
            val result = HLMapLbsManager.getPoiSearchResult(activity, hlPoiQueryParams)
            if (result == null) {
                serviceEntity.callback.onCallback(null)
                return@launch
            }
            val errorInfo = result.errorInfo
            if (errorInfo == null) {
                serviceEntity.callback.onCallback(null)
                return@launch
            }

            if (errorInfo.errorCode == 0) {
                serviceEntity.callback.onCallback(mapOf("pois" to GsonUtils.toJson(result.poiItems.map { FlutterPoiItem.transformPoiList(it) }.toList())))
            } else {
                PoiMiddleUbt.trackClickHash(
                    PoiPageClickUbtLogValues.POI_SEARCH_ERROR,
                    HashMap<String, String>(),
                    HashMap<String, String>(),
                    HashMap<String, String>().apply {
                        this["errorCode"] = "${errorInfo.errorCode}"
                        this["localizedDescription"] = errorInfo.errorMsg
                        this["keyWord"] = keyWord
                        this["cityCode"] = cityCode
                        // The source label is the only logged value that differs from poiSearch's
                        // error branch.
                        this["poiDataSource"] = "自研"
                    }
                )
                serviceEntity.callback.onCallback(null)
            }

        }
    }
    /**
     * Reverse geocoding: it turns lat/lon into an address and answers with a JSON string, or null
     * when the input is invalid, no activity or application is present, or the lookup fails.
     */
    @SparrowMethod("getRegeocodeResult")
    fun getRegeocodeResult(serviceEntity: ServiceEntity) {
        serviceEntity.activity?.application?.let { application ->
            val lat = serviceEntity.params["lat"] as? Double ?: 0.0
            val lon = serviceEntity.params["lon"] as? Double ?: 0.0
            // The radius comes in as a string and is parsed with toFloat, which throws
            // NumberFormatException for text such as "abc"; when absent it is 200.0.
            val range = (serviceEntity.params["range"] as? String ?: "200.0").toFloat()
            // A coordinate of exactly 0.0 counts as missing, including values that failed the
            // Double cast, such as an integer 30 sent for lat.
            if (lat == 0.0 || lon == 0.0) {
                serviceEntity.callback.onCallback(null)
                // Because let is inline, this return leaves getRegeocodeResult itself, so no
                // coroutine is started.
                return
            }

            (serviceEntity.activity as? LifecycleOwner)?.lifecycleScope?.launch {
                val result = PoiLbsManager.reverseGeocode(application, lat, lon, range, "POISparrowGetRegeocodeResult")
                val errorCode = result.errorInfo?.errorCode
                // Success here is error code 0, and a missing errorInfo counts as failure.
                if (errorCode == null || errorCode != 0) {
                    PoiMiddleUbt.trackClickHash(
                        PoiPageClickUbtLogValues.POI_SEARCH_REGEOCODE_ERROR,
                        HashMap<String, String>(),
                        HashMap<String, String>(),
                        HashMap<String, String>().apply {
                            // A missing errorInfo is logged as the code "0", even though it was
                            // treated as a failure above.
                            this["errorCode"] = "${result.errorInfo?.errorCode ?: 0}"
                            this["localizedDescription"] = ""
                            this["reGeoCodeLontitude"] = "$lon"
                            this["reGeoCodeLatitude"] = "$lat"
                        }
                    )
                    serviceEntity.callback.onCallback(null)
                    return@launch
                }
                // The result is converted to the caller's shape and serialised to a JSON string,
                // whereas getGeocodeResult answers with a map.
                serviceEntity.callback.onCallback(JsonUtils.toJson(FlutterReGeocode.transformHLReGeocodeNativeToFlutter(result)))
            } ?: kotlin.run {
                // This runs for activities that are not LifecycleOwners. It repeats the branch
                // above on a new MainScope that is not tied to the activity's lifecycle.
                val coroutineScope = MainScope()
                coroutineScope.launch {
                    val result = PoiLbsManager.reverseGeocode(application, lat, lon, range, "POISparrowGetRegeocodeResult")
                    val errorCode = result.errorInfo?.errorCode
                    if (errorCode == null || errorCode != 0) {
                        PoiMiddleUbt.trackClickHash(
                            PoiPageClickUbtLogValues.POI_SEARCH_REGEOCODE_ERROR,
                            HashMap<String, String>(),
                            HashMap<String, String>(),
                            HashMap<String, String>().apply {
                                this["errorCode"] = "${result.errorInfo?.errorCode ?: 0}"
                                this["localizedDescription"] = ""
                                this["reGeoCodeLontitude"] = "$lon"
                                this["reGeoCodeLatitude"] = "$lat"
                            }
                        )
                        serviceEntity.callback.onCallback(null)
                        return@launch
                    }
                    serviceEntity.callback.onCallback(JsonUtils.toJson(FlutterReGeocode.transformHLReGeocodeNativeToFlutter(result)))
                }
            }
        } ?: kotlin.run {
            // Reached when either the activity or its application is null.
            serviceEntity.callback.onCallback(null)
        }
    }

    /**
     * Forward geocoding: it turns an address and city code into a geocode map, and answers with
     * onEmptyCallback rather than null on every failure path.
     */
    @SparrowMethod("getGeocodeResult")
    fun getGeocodeResult(serviceEntity: ServiceEntity) {
        // A missing address or cityCode becomes an empty string and is still passed to the lookup.
        val address = serviceEntity.params["address"] as? String ?: ""
        val cityCode = serviceEntity.params["cityCode"] as? String ?: ""

        (serviceEntity.activity as? LifecycleOwner)?.lifecycleScope?.launch {
            // The activity is read again inside the coroutine and checked for null before geocode
            // uses it.
            val activity = serviceEntity.activity
            if (activity == null) {
                serviceEntity.callback.onEmptyCallback()
                return@launch
            }
            val result = PoiLbsManager.geocode(activity, address, cityCode, "POISparrowGetGeocodeResult")
            val errorCode = result.errorInfo?.errorCode
            // Success here is error code 10000, unlike the 0 that the search and reverse-geocode
            // methods check.
            if (errorCode == null || errorCode != 10000) {
                PoiMiddleUbt.trackClickHash(
                    PoiPageClickUbtLogValues.POI_SEARCH_GEOCODE_ERROR,
                    HashMap<String, String>(),
                    HashMap<String, String>(),
                    HashMap<String, String>().apply {
                        // A missing errorInfo is logged as the text "null" here, while
                        // getRegeocodeResult logs "0".
                        this["errorCode"] = "${result.errorInfo?.errorCode}"
                        this["localizedDescription"] = ""
                        this["addressName"] = address
                        this["cityCode"] = cityCode
                    }
                )
                serviceEntity.callback.onEmptyCallback()
            } else {
                // Even with a successful code, a null geoAddress gives an empty answer.
                result.geoAddress?.let {
                    serviceEntity.callback.onCallback(FlutterGeocode.transformGeocodeNativeToFlutter(it).toMap())
                } ?: kotlin.run {
                    serviceEntity.callback.onEmptyCallback()
                }
            }
        } ?: kotlin.run {
            // This path is taken when the activity is null or is not a LifecycleOwner. A null
            // activity is then answered empty inside the coroutine.
            val coroutineScope = MainScope()
            coroutineScope.launch {
                val activity = serviceEntity.activity
                if (activity == null) {
                    serviceEntity.callback.onEmptyCallback()
                    return@launch
                }
                val result = PoiLbsManager.geocode(activity, address, cityCode, "POISparrowGetGeocodeResult")
                val errorCode = result.errorInfo?.errorCode
                if (errorCode == null || errorCode != 10000) {
                    PoiMiddleUbt.trackClickHash(
                        PoiPageClickUbtLogValues.POI_SEARCH_GEOCODE_ERROR,
                        HashMap<String, String>(),
                        HashMap<String, String>(),
                        HashMap<String, String>().apply {
                            this["errorCode"] = "${result.errorInfo?.errorCode}"
                            this["localizedDescription"] = ""
                            this["addressName"] = address
                            this["cityCode"] = cityCode
                        }
                    )
                    serviceEntity.callback.onEmptyCallback()
                } else {
                    result.geoAddress?.let {
                        serviceEntity.callback.onCallback(FlutterGeocode.transformGeocodeNativeToFlutter(it).toMap())
                    } ?: kotlin.run {
                        serviceEntity.callback.onEmptyCallback()
                    }
                }
            }
        }

    }

    /**
     * Passes a tapped item to the registered listener and answers with the listener's result, or
     * false when there is no item, no config or no listener.
     */
    @SparrowMethod("onPoiItemClick")
    fun onPoiItemClick(serviceEntity: ServiceEntity) {
        // A value that is not a map, such as a JSON string, is treated the same as no item.
        val clickPoiItem = serviceEntity.params["clickPoiItem"] as? Map<*, *>
        if (clickPoiItem != null) {
            // Any null link in this chain yields a null result, which is answered as false below.
            val result = PoiChangerListenerHolder.peekConfig()?.poiChangerListener?.onPoiItemClick(SearchResultItem.fromMap(clickPoiItem))
            if (result != null) {
                serviceEntity.callback.onCallback(result)
            } else {
                serviceEntity.callback.onCallback(false)
            }
        } else {
            serviceEntity.callback.onCallback(false)
        }
    }

    /**
     * Answers with the straight-line distance between a current point and a destination point.
     */
    @SparrowMethod("getDistance")
    fun getDistance(serviceEntity: ServiceEntity) {
        // The local names are swapped against their keys, so curLng holds params["curLat"] and
        // disLng holds params["disLat"].
        val curLat = serviceEntity.params["curLng"] as? Double
        val curLng = serviceEntity.params["curLat"] as? Double
        val disLat = serviceEntity.params["disLng"] as? Double
        val disLng = serviceEntity.params["disLat"] as? Double
        // LatLng takes latitude first, so the points are built from curLat/curLng and
        // disLat/disLng as sent. Any missing value becomes 0.0, which places that coordinate on
        // the equator or prime meridian.
        val distance= AMapUtils.calculateLineDistance(LatLng(curLng ?: 0.0, curLat ?: 0.0), LatLng(disLng ?: 0.0, disLat ?: 0.0))
        serviceEntity.callback.onCallback(distance)
    }

    @Throws(Exception::class)
    @SparrowMethod("checkOpenCityByCriteria")
    fun checkOpenCityByCriteria(serviceEntity: ServiceEntity) {
        FlutterServiceManager.getService("")
        // A non-integer or missing businessType becomes 0 and is answered with null.
        val businessType = serviceEntity.params["businessType"] as? Int ?: 0
        // Only businessType 4 is forwarded; any other value is answered with null.
        if (businessType == 4) {
            // The callback is handed on, so the answer for businessType 4 comes from the forwarded
            // "nativeServiceAction" call, along with all of the original params.
            FlutterMethodChannelHandler.performAction(
                serviceEntity.applicationContext,
                serviceEntity.activity,
                "nativeServiceAction",
                mapOf("path" to "action:/eco_common/checkOpenCityByCriteria","params" to serviceEntity.params),
                serviceEntity.callback
            )
        } else {
            serviceEntity.callback.onCallback(null)
        }
    }

    /**
     * Searches points of interest, limited to a geofence when one is given, and answers in the
     * same "pois" JSON format as poiSearch.
     */
    @SparrowMethod("carPoolPoiSearch")
    fun carPoolPoiSearch(serviceEntity: ServiceEntity) {
        val keyWord = serviceEntity.params["keyWord"] as? String ?: ""
        val ctgr = serviceEntity.params["ctgr"] as? String ?: ""
        val cityCode = serviceEntity.params["cityCode"] as? String ?: ""
        val pageSize = serviceEntity.params["pageSize"] as? Int ?: 50
        val pageNum = serviceEntity.params["pageNum"] as? Int ?: 1
        val lat = serviceEntity.params["lat"] as? Double ?: 0.0
        val lon = serviceEntity.params["lon"] as? Double ?: 0.0
        val distance = serviceEntity.params["distance"] as? Int ?: -1
        val cityLimit = serviceEntity.params["cityLimit"] as? Boolean ?: false
        val requireSubPOIs = serviceEntity.params["requireSubPOIs"] as? Boolean ?: true
        val sortRule = serviceEntity.params["sortrule"] as? Int ?: 0
        // An empty or missing geofenceId makes the search run without the geofence use type.
        val geofenceId = serviceEntity.params["geofenceId"] as? String ?: ""

        val hlPoiQueryParams = HLPoiQueryParams().apply {
            this.appKey = "YOUR_APP_KEY"
            this.secretKey = "YOUR_SECRET_KEY"
            this.pageNum = pageNum
            this.pageSize = pageSize
            this.requireSubPoi = requireSubPOIs
            this.cityLimit = cityLimit
            this.isDistanceSort = sortRule == 0
            this.latitude = lat
            this.longitude = lon
            this.cityCode = cityCode
            this.ctgr = ctgr
            this.keyWord = keyWord
            this.distance = distance
            this.poiSearchType = "poi_search_hello_smart"
            this.geofenceId = geofenceId
            // For example, geofenceId "g1" sets useType to "SEARCH_BY_GEOFENCE_ID", while ""
            // leaves useType empty.
            this.useType = if (geofenceId.isNotEmpty()) "SEARCH_BY_GEOFENCE_ID" else ""
        }

        coroutine.launch {
            // Uses the application context, so unlike the other searches it needs no activity and
            // has no activity check.
            val result = HLMapLbsManager.getGeofenceSearchResult(serviceEntity.applicationContext, hlPoiQueryParams)
            if (result == null) {
                serviceEntity.callback.onCallback(null)
                return@launch
            }
            val errorInfo = result.errorInfo
            if (errorInfo == null) {
                serviceEntity.callback.onCallback(null)
                return@launch
            }

            if (errorInfo.errorCode == 0) {
                serviceEntity.callback.onCallback(mapOf("pois" to GsonUtils.toJson(result.poiItems.map { FlutterPoiItem.transformPoiList(it) }.toList())))
            } else {
                PoiMiddleUbt.trackClickHash(
                    PoiPageClickUbtLogValues.POI_SEARCH_ERROR,
                    HashMap<String, String>(),
                    HashMap<String, String>(),
                    HashMap<String, String>().apply {
                        this["errorCode"] = "${errorInfo.errorCode}"
                        this["localizedDescription"] = errorInfo.errorMsg
                        this["keyWord"] = keyWord
                        this["cityCode"] = cityCode
                        // This label marks errors from this geofence search in the shared
                        // POI_SEARCH_ERROR event.
                        this["poiDataSource"] = "自研POI搜索 ----- 电子围栏"
                    }
                )
                serviceEntity.callback.onCallback(null)
            }
        }
    }

    /**
     * Answers with an integer status derived from the current network type reported by
     * NetworkUtil.
     */
    @SparrowMethod(value = "obtainNetState")
    fun obtainNetState(serviceEntity: ServiceEntity) {
        val currentNetWork = NetworkUtil.getNetWorkType(serviceEntity.applicationContext)
        // Translate the NetworkUtil type into the status code returned to the caller
        val status = when (currentNetWork) {
            // For example, type 5 is answered as 4 and type 4 as 5. Types 1 and 2 both give 2,
            // type 3 stays 3, and any unlisted type gives 0.
            7 -> 6
            5 -> 4
            4 -> 5
            3 -> 3
            1, 2 -> 2
            else -> 0
        }
        serviceEntity.callback.onCallback(status)
    }

    override fun onException(code: String?, message: String?) {
        TODO("Not yet implemented")
    }
}
