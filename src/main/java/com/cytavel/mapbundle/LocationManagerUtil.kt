/*
 * Obtains device positions through a location client built by MapFactory: either a last known
 * position or a single high-accuracy fix, delivered by suspending or by callback. Both single-fix
 * paths check permission first. They then set up a one-shot option using flags from
 * LocationABUtils, start the client, and store any fix with error code 0 in LocationManager before
 * handing it back. Every client made here is destroyed after use, so each request builds a fresh
 * one.
 */
package com.cytavel.mapbundle

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.cytavel.map.location.util.HLLocationUtils
import com.cytavel.mapbundle.base.HLLocationClient
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.mapbundle.util.LocationABUtils
import com.cytavel.publicbundle.logger.Logger
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * 定位相关的工具方法
 */
object LocationManagerUtil {

    /**
     * A fresh client is tried only when a context exists and the second value of getEnabledFlags
     * is true. That temporary client is destroyed right after its last known location is read.
     */
    fun getLastLocation(context: Context?): AMapLocation?{
        try {
            if (context != null && LocationABUtils.getEnabledFlags(context).second) {
                val locationClient = MapFactory.createLocationClient(context)
                val lastLocation = locationClient?.lastKnownLocation
                locationClient?.onDestroy()
                lastLocation?.let {
                    return it
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

        // Reached on a null context, a disabled flag, a null client result or any exception;
        // LocationManager holds the last successful fix cached by the one-shot methods below.
        return  LocationManager.getInstance().getLastLocation()
    }

     /**
      * Returns null on timeout (default 10000 ms), missing permission, a null option or an
      * exception. Otherwise it returns the first location the listener receives, which may itself
      * be null or carry a nonzero error code. When the timeout expires, the inner coroutine is
      * cancelled.
      */
     suspend fun getOnceLocationSuspend(context: Context?, timeout: Long = 10000L): AMapLocation? =
        withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine { continuation ->
                if (!hasLocationPermission(context)) {
                    Logger.log("LocationManager-------- getOnceLocationSu -------- \u6ca1\u6709\u5b9a\u4f4d\u6743\u9650")
                    // The isActive check avoids resuming a continuation that the timeout has
                    // already cancelled.
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                    return@suspendCancellableCoroutine
                }
                try {
                    val locationClient = MapFactory.createLocationClient(context)
                    locationClient?.let {
                        // Registered before the location starts, so a timeout destroys the client
                        // even if no location ever arrives.
                        continuation.invokeOnCancellation {
                            locationClient.onDestroy()
                        }
                    }

                    val locationOption = MapFactory.createLocationOption(1000L)
                    if (locationOption == null) {
                        locationClient?.onDestroy()
                        if (continuation.isActive) {
                            continuation.resume(null)
                        }
                        return@suspendCancellableCoroutine
                    }
                    locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    //设置单次精确定位

                    locationOption.isOnceLocation = true
                    // A null context can get this far because hasLocationPermission treats null as
                    // permitted; the option then keeps its own defaults for these two settings.
                    if (context != null) {
                        locationOption.isOnceLocationLatest = LocationABUtils.getDefaultFlags(context).first
                        locationOption.setLocationCacheEnable(LocationABUtils.getEnabledFlags(context).first)
                    }
                    // If createLocationClient returned null, no listener is set and nothing
                    // resumes the continuation, so the call yields null only once the timeout
                    // expires.
                    locationClient?.let {
                        locationClient.setLocationListener(object : AMapLocationListener{
                            override fun onLocationChanged(location: AMapLocation?) {
                                if (location != null) {
                                    //定位成功缓存定位结果
                                    if (location.errorCode == 0) {
                                        // Only successful fixes update the shared store that
                                        // getLastLocation falls back to.
                                        LocationManager.getInstance().updateAMapLocation(location)
                                    }
                                }
                                if (continuation.isActive) {
                                    continuation.resume(location)
                                }

                                // The client is stopped and destroyed after the first callback,
                                // which matches the one-shot option.
                                locationClient?.let {
                                    locationClient.stopLocation()
                                    locationClient.onDestroy()
                                }

                            }
                        })
                        locationClient.setLocationOption(locationOption)
                        locationClient.startLocation()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            }
        }

    /**
     * 单次定位，结果通过回调返回
     */
    fun getOnceLocation(context: Context, callback: (aMapLocation: AMapLocation?) -> Unit){
        // The callback gets null on missing permission, a null option, a null client or an
        // exception; otherwise onOnceLocation delivers the result from the listener.
        if (!hasLocationPermission(context)) {
            Logger.log("LocationManager-------- getOnceLocation -------- \u6ca1\u6709\u5b9a\u4f4d\u6743\u9650")
            callback.invoke(null)
            return
        }

        // Kept outside the try block so the catch branch can still destroy a client created before
        // the exception was thrown.
        var onceClient: HLLocationClient? = null
        try{
            val locationClient =  MapFactory.createLocationClient(context)
            onceClient = locationClient
            val locationOption = MapFactory.createLocationOption(1000L)

            if(locationOption == null){
                Logger.log("LocationManager-------- getOnceLocation -------- locationOption == null")
                locationClient?.onDestroy()
                onceClient = null
                callback.invoke(null)
                return
            }

            locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置单次精确定位
            locationOption.isOnceLocation = true
            locationOption.isOnceLocationLatest = LocationABUtils.getDefaultFlags(context).first
            //是否开启定位缓存机制
            locationOption.setLocationCacheEnable(LocationABUtils.getEnabledFlags(context).first)

            // The option is configured before this check; when the client is null there is nothing
            // to destroy, so only the callback runs.
            if (locationClient == null) {
                callback.invoke(null)
                return
            }
            locationClient?.setLocationListener { onOnceLocation(callback, locationClient, it) }
            locationClient?.setLocationOption(locationOption)
            locationClient?.startLocation()
        }catch (e : Exception){
            e.printStackTrace()
            onceClient?.onDestroy()
            callback.invoke(null)
        }

    }

    /**
     * Caches a fix with error code 0, then invokes the callback, and only afterwards stops and
     * destroys the client, so the callback runs while the client still exists.
     */
    private fun onOnceLocation(callback: (aMapLocation: AMapLocation?) -> Unit, locationClient: HLLocationClient, aMapLocation: AMapLocation?) {
        if (aMapLocation != null) {
            //定位成功缓存定位结果
            if (aMapLocation.errorCode == 0) {
                LocationManager.getInstance().updateAMapLocation(aMapLocation)
            }
        }
        callback.invoke(aMapLocation)
        locationClient.stopLocation()
        locationClient.onDestroy()
    }

    /** Whether the device's location service is on; false without a context. */
    fun isLocationEnable(context: Context?): Boolean =
        context != null && HLLocationUtils.isLocationEnabled(context)

    /**
     * Checks only ACCESS_FINE_LOCATION through AndPermission. A null context counts as permitted,
     * so callers move on and handle the null context in later steps.
     */
    fun hasLocationPermission(context: Context?): Boolean{
        return if (context != null) {
            return AndPermission.hasPermissions(context, "android.permission.ACCESS_FINE_LOCATION")

        }else {
            true
        }

    }
}
