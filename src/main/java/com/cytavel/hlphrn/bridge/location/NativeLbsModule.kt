/*
 * Exposes location services to React Native JavaScript: reverse geocoding of a coordinate, a check
 * of whether location services are on, and a one-shot location fix. The two asynchronous calls run
 * in coroutines on a shared, lazily built scope. Each wraps its work in runCatching, so any
 * exception becomes a Promise rejection with code "-1001" and the exception message. The private
 * mappers turn reverse-geocode and location results into WritableMaps that the bridge passes back
 * to JS.
 */
package com.cytavel.hlphrn.bridge.location

import androidx.annotation.Keep
import com.amap.api.location.AMapLocation
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitch.utils.isLocationServiceEnabled
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.mapbundle.LocationManagerUtil
import com.cytavel.rn.middle.common.ext.optDouble
import com.cytavel.rn.middle.common.ext.optString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Keep
class NativeLbsModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext) {

    /**
     * Built on first use and shared by getReGeoCodeResult and getLocationInfo.
     */
    private val scope: CoroutineSupport by lazy { CoroutineSupport() }


    /**
     * Emits one map per POI, in the same order as the POIs. A null POI still yields an entry with
     * a null name, so the array length always equals pois.size.
     */
    private fun generatePoiArray(reAddress: HLReGeoAddress): WritableArray {
        val array = Arguments.createArray()
        reAddress.pois.map { item: HLPoiItem? ->
            Arguments.createMap().apply {
                putString("name", item?.name)
            }
        }.forEach { array.pushMap(it) }
        return array
    }

    /**
     * Each top-level key is added only when its source is non-null. The result may carry
     * errorInfo, reGeoAddress, both, or neither, in which case it is an empty map.
     */
    internal fun mapAddress2RNMap(address: HLReGeoCodeResult): WritableMap {
        val rnAddress = Arguments.createMap()
        address.errorInfo?.let {
            rnAddress.putMap("errorInfo", Arguments.createMap().apply {
                putInt("errorCode", it.errorCode)
                putString("errorMsg", it.errorMsg)
            })
        }
        address.reGeoAddress?.let {
            rnAddress.putMap("reGeoAddress", Arguments.createMap().apply {
                putArray("pois", generatePoiArray(it))
                putString("formatAddress", it.formatAddress)
                putString("cityCode", it.cityCode)
                putString("cityName", it.cityName)
                putString("adCode", it.adCode)
                putString("district", it.district)
            })
        }
        return rnAddress
    }


    /**
     * Coordinates are sent as strings through Double.toString, so a latitude of 31.2 arrives in JS
     * as "31.2".
     */
    private fun mapLocation2RNMap(location: AMapLocation): WritableMap {
        val rnLocation = Arguments.createMap()
        rnLocation.putString("poiName", location.poiName)
        rnLocation.putString("address", location.address)
        rnLocation.putString("longitude", location.longitude.toString())
        rnLocation.putString("latitude", location.latitude.toString())
        rnLocation.putString("cityCode", location.cityCode)
        rnLocation.putString("city", location.city)
        rnLocation.putString("adCode", location.adCode)
        rnLocation.putString("district", location.district)
        rnLocation.putString("province", location.province)
        rnLocation.putString("street", location.street)
        rnLocation.putString("streetNum", location.streetNum)
        return rnLocation
    }

    @ReactMethod
    fun getReGeoCodeResult(arguments: ReadableMap, returnFun:Promise){
        // No dispatcher is given, so the coroutine uses whatever context CoroutineSupport
        // provides.
        scope.launch {
            runCatching {
                // Missing arguments fall back to defaults; radius defaults to 200
                val lat = arguments.optString("lat") ?: ""
                val lon = arguments.optString("lon") ?: ""
                // The radius is read as a Double and narrowed with toFloat, so 200.0 is passed on
                // as 200f.
                val radius = arguments.optDouble("radius") ?: 200.0
                val businessIdentify = arguments.optString("businessIdentify")
                    ?: "HitchLbsManager"
                val pageId = arguments.optString("pageId") ?: ""
                val address2RNMap = mapAddress2RNMap(
                    address = HitchLbsManager.getReGeoCodeResult(
                    reactApplicationContext,
                    lat.toDouble(),
                    lon.toDouble(),
                    radius.toFloat(),
                    businessIdentify
                ))
                address2RNMap
            }.onSuccess {
                returnFun.resolve(it)
            }.onFailure { e ->
                returnFun.reject("-1001", e.message)
            }
        }
    }

    @ReactMethod
    fun isLocServiceEnable(returnFun: Promise) {
        // Resolves at once with a Boolean, with no coroutine involved.
        returnFun.resolve(reactApplicationContext.isLocationServiceEnabled())
    }

    @ReactMethod
    fun getLocationInfo(timeoutMillis: Int, returnFun: Promise) {
        // Runs on Dispatchers.IO, and the JS timeout is widened from Int to Long before it is
        // passed on.
        scope.launch(Dispatchers.IO) {
            runCatching {
                val rnLocation =
                    LocationManagerUtil.getOnceLocationSuspend(reactApplicationContext, timeoutMillis.toLong())?.let {
                        mapLocation2RNMap(it)
                    }
                rnLocation
            }.onSuccess {
                returnFun.resolve(it)
            }.onFailure { e ->
                returnFun.reject("-1001", e.message)
            }
        }
    }


    /**
     * JS looks the module up by this string.
     */
    override fun getName(): String = "NativeLbsModule"

    companion object {
        private const val NAME = "NativeLbsModule"
    }
}
