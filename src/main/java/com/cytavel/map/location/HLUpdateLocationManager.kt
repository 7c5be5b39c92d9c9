/*
 * Starts and stops continuous location updates, choosing the AMap backend or, for any other
 * locationSdkType, the Tencent backend. startUpdateLocation wraps the caller's callback so that
 * each non-null result is first stored in HLLocationDataManager under the matching provider, then
 * passed on. Both backends report success and failure through the same OnceLocationBean shape,
 * with failure codes mapped by HLLocation.convertErrorCode. A session is started and stopped by
 * the same business and businessIdentify pair, so stopping needs the values used at start.
 */
package com.cytavel.map.location

import android.content.Context

import com.amap.api.location.AMapLocation
import com.cytavel.map.location.amap.HLAmapUpdateLocationManager
import com.cytavel.map.location.amap.inter.LocationListener
import com.cytavel.map.location.amap.model.HLAmapLocationParams
import com.cytavel.map.location.model.OnceLocationBean
import com.cytavel.map.location.model.UpdateLocationParams
import com.cytavel.map.location.service.config.LocationSDKConfig
import com.cytavel.map.location.tencent.HLTencentLocationManager
import com.cytavel.map.location.tencent.config.HLTencentLocationOption
import com.cytavel.map.location.tencent.impl.inter.HLTencentLocationListener
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentLocationParams

/**
 * 持续定位管理器
 */
object HLUpdateLocationManager {

    /**
     * 使用高德持续定位
     */
    private fun getUpdateLocationByAMap(
        context: Context,
        updateLocationParams: UpdateLocationParams,
        callback: (OnceLocationBean?) -> Unit
    ) {
        // The listener fires once per update at the given interval. business and businessIdentify
        // go along so that stopUpdateLocationByAmap can later name this same session.
        HLAmapUpdateLocationManager.startLocation(
            context,
            HLAmapLocationParams().apply {
                business = updateLocationParams.business
                businessIdentify = updateLocationParams.businessIdentify
                needAddress = updateLocationParams.needAddress
                interval = updateLocationParams.interval
            },
            object : LocationListener {
                override fun onLocationSuccess(location: AMapLocation) {
                    callback(OnceLocationBean.convertFromAMapLocation(location))
                }

                override fun onLocationFail(errorCode: Int, msg: String) {
                    // Failures build an empty bean by passing null to the Tencent converter. They
                    // then set the mapped error code and message, so callers always receive a
                    // bean, never null, on failure.
                    callback(OnceLocationBean.convertFromTencentLocation(null).apply {
                        this.errorCode = HLLocation.convertErrorCode(errorCode)
                        this.errorMsg = msg
                    })
                }
            }
        )
    }

    /**
     * 使用腾讯持续定位
     */
    private fun getUpdateLocationByTencent(
        context: Context,
        updateLocationParams: UpdateLocationParams,
        callback: (OnceLocationBean?) -> Unit
    ) {
        // The location cache is turned off and the interval is passed through unchanged. The
        // request level is chosen from needAddress, taking 3 when an address is wanted and 0
        // otherwise.
        HLTencentLocationManager.startLocation(
            context,
            HLTencentLocationParams(
                option = HLTencentLocationOption(
                    isAllowCache = false,
                    interval = updateLocationParams.interval,
                    requestLevel = if (updateLocationParams.needAddress) 3 else 0
                ),
                business = updateLocationParams.business,
                businessIdentify = updateLocationParams.businessIdentify,
            ),
            object : HLTencentLocationListener {
                override fun onLocationSuccess(location: HLLocationFeature?) {
                    callback(OnceLocationBean.convertFromTencentLocation(location))
                }

                override fun onLocationFailed(errorCode: Int, msg: String?) {
                    callback(OnceLocationBean.convertFromTencentLocation(null).apply {
                        this.errorCode = HLLocation.convertErrorCode(errorCode)
                        this.errorMsg = msg
                    })
                }

                // Status changes are ignored; only success and failure reach the callback.
                override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

                }
            })
    }

    /**
     * 停止高德持续定位
     */
    private fun stopUpdateLocationByAmap(updateLocationParams: UpdateLocationParams) {
        // If either business or businessIdentify is null, nothing is stopped and the call does
        // nothing.
        if (updateLocationParams.business != null && updateLocationParams.businessIdentify != null) {
            HLAmapUpdateLocationManager.stopLocation(HLAmapLocationParams().apply {
                business = updateLocationParams.business
                businessIdentify = updateLocationParams.businessIdentify
            })
        }
    }

    private fun stopUpdateLocationByTencent(updateLocationParams: UpdateLocationParams) {
        if (updateLocationParams.business != null && updateLocationParams.businessIdentify != null) {
            // The non-null assertions depend on the null check just above.
            HLTencentLocationManager.stopLocation(
                updateLocationParams.business!!,
                updateLocationParams.businessIdentify!!
            )
        }
    }

    /**
     * 开始定位
     *
     * @param callback 定位结果回调，结果数据封装在OnceLocationBean内
     */
    fun startUpdateLocation(
        context: Context,
        updateLocationParams: UpdateLocationParams,
        callback: (OnceLocationBean?) -> Unit
    ) {
        if (updateLocationParams.locationSdkType == LocationSDKConfig.LOCATION_SDK_AMAP) {
            // The result is cached before the caller's callback runs, so code reading
            // HLLocationDataManager inside the callback sees the new location. Failure beans are
            // non-null too, so they are also stored.
            getUpdateLocationByAMap(context, updateLocationParams) { onceLocationBean ->
                onceLocationBean?.let { HLLocationDataManager.updateAmapLocationData(it) }
                callback.invoke(onceLocationBean)
            }
        } else {
            getUpdateLocationByTencent(context, updateLocationParams) { onceLocationBean ->
                onceLocationBean?.let { HLLocationDataManager.updateTencentLocationData(it) }
                callback.invoke(onceLocationBean)
            }
        }
    }

    /**
     * 停止定位
     */
    fun stopUpdateLocation(updateLocationParams: UpdateLocationParams) {
        // The same locationSdkType as at start must be given. Otherwise the stop goes to the other
        // provider's manager and the running session keeps going.
        if (updateLocationParams.locationSdkType == LocationSDKConfig.LOCATION_SDK_AMAP) {
            stopUpdateLocationByAmap(updateLocationParams)
        } else {
            stopUpdateLocationByTencent(updateLocationParams)
        }
    }


}
