/*
 * Wraps the one-shot location request of LocationManager as coroutine suspend functions and
 * converts the result into LatLng or VehicleAddress. getCurAMapLocation is the single bridge that
 * the other functions call. getCurDriverAddrUseLocal adds a timeout that falls back to the
 * manager's cached location. Callback failures end in the cached location or null rather than an
 * exception.
 */
package com.cytavel.vehicleplatform.utils

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicleplatform.model.VehicleAddress
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object VehicleLocationExt {

    /**
     * 获取当前位置 AMapLocation
     */
    suspend fun getCurAMapLocation(context: Context): AMapLocation? =
        suspendCancellableCoroutine { cont ->
            LocationManager.getInstance()
                .getOnceLocation(context, object : LocationListener {
                    // A null fix falls back to the manager's cached current location, which may
                    // itself be null.
                    override fun onLocationSuccess(location: AMapLocation?) {
                        try {
                            if (location != null) {
                                // isActive guards each resume, so a callback arriving after
                                // cancellation, for example after getCurDriverAddrUseLocal's
                                // timeout, does not resume a finished continuation.
                                if (cont.isActive) {
                                    cont.resume(location)
                                }
                            } else {
                                if (cont.isActive) {
                                    cont.resume(LocationManager.getInstance().getCurLocation())
                                }
                            }
                        } catch (e: Throwable) {
                            if (cont.isActive) {
                                cont.resume(null)
                            }
                            e.printStackTrace()
                        }
                    }

                    override fun onLocationFail(code: Int, msg: String?) {
                        try {
                            if (cont.isActive) {
                                cont.resume(LocationManager.getInstance().getCurLocation())
                            }
                        } catch (e: Throwable) {
                            if (cont.isActive) {
                                cont.resume(null)
                            }
                            e.printStackTrace()
                        }
                    }

                })
        }

    /**
     * 超时未取到地址时使用缓存的定位
     */
    suspend fun getCurDriverAddrUseLocal(context: Context, timeOut: Long): VehicleAddress? {
        // getCurVehicleAddress never returns null, so the fallback runs only when timeOut
        // milliseconds elapse; if there is no cached location either, the result is null. Unlike
        // getCurVehicleAddress, this path copies fields without empty-string defaults.
        return withTimeoutOrNull(timeOut) { getCurVehicleAddress(context) }
            ?: LocationManager.getInstance().getCurLocation()?.let { location ->
                VehicleAddress().apply {
                    lat = location.latitude.toString()
                    lon = location.longitude.toString()
                    adCode = location.adCode
                    cityCode = location.cityCode
                    cityName = location.city
                    longAddr = location.address
                    shortAddr = location.poiName
                }
            }
    }

    /**
     * 获取当前位置 LatLng
     */
    suspend fun getCurLocation(context: Context): LatLng? = getCurAMapLocation(context)?.run {
        LatLng(latitude, longitude)
    }

    /**
     * 获取车辆地址信息
     */
    suspend fun getCurVehicleAddress(context: Context): VehicleAddress =
        VehicleAddress().apply {
            val aMapLocation = getCurAMapLocation(context)
            // A missing location still yields an address object, with every field set to an empty
            // string.
            lat = aMapLocation?.latitude?.toString() ?: ""
            lon = aMapLocation?.longitude?.toString() ?: ""
            adCode = aMapLocation?.adCode ?: ""
            cityCode = aMapLocation?.cityCode ?: ""
            cityName = aMapLocation?.city ?: ""
            longAddr = aMapLocation?.address ?: ""
            shortAddr = aMapLocation?.poiName ?: ""
        }


}
