/*
 * Gets a single location fix through one of two map SDKs and hands the result to the caller as an
 * OnceLocationBean. getOnceLocation picks the starting SDK. Each failure callback switches to the
 * other SDK until a shared retry counter reaches its limit, and only then reports an error. The
 * callback is called once per request, on either the first success or the final failure.
 */
package com.cytavel.map.location

import android.content.Context
import com.amap.api.location.AMapLocation
import com.cytavel.map.location.amap.HLAmapLocationManager
import com.cytavel.map.location.amap.inter.LocationListener
import com.cytavel.map.location.amap.model.HLAmapLocationParams
import com.cytavel.map.location.model.OnceLocationBean
import com.cytavel.map.location.model.OnceLocationParams
import com.cytavel.map.location.service.config.LocationSDKConfig
import com.cytavel.map.location.tencent.HLTencentLocationManager
import com.cytavel.map.location.tencent.config.HLTencentLocationOption
import com.cytavel.map.location.tencent.impl.inter.HLTencentLocationListener
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentLocationParams

object HLOnceLocationManager {

    /**
     * Limit on fallbacks between SDKs: with 3, one request makes at most four attempts before it
     * reports failure.
     */
    private const val INIT_MAX_LOCATION_TIMES = 3
    /**
     * Fallback count for this object as a whole, not per request; it is set back to 0 on any
     * success or final failure so the next request starts from zero.
     */
    private var retryTime = 0

    private fun getOnceLocationByAMap(
        context: Context,
        onceLocationParams: OnceLocationParams,
        callback: (OnceLocationBean) -> Unit
    ) {
        HLAmapLocationManager.getOnceLocation(
            context,
            HLAmapLocationParams().apply {
                business = onceLocationParams.business
                businessIdentify = onceLocationParams.businessIdentify
                needAddress = onceLocationParams.needAddress
            },
            object : LocationListener {
                override fun onLocationFail(errorCode: Int, msg: String) {
                    // Example starting on AMap: failures at counts 0, 1 and 2 go to Tencent, AMap
                    // and Tencent in turn; that fourth attempt fails with the count at 3 and
                    // reports the error.
                    if (retryTime < INIT_MAX_LOCATION_TIMES) {
                        retryTime++
                        getOnceLocationByTencent(context, onceLocationParams, callback)
                    } else {
                        retryTime = 0
                        // The failure result is built from a null location, given the converted
                        // error code and message, stored in HLLocationDataManager, and then passed
                        // to the callback.
                        OnceLocationBean.convertFromAMapLocation(null).apply {
                            this.errorCode = HLLocation.convertErrorCode(errorCode)
                            this.errorMsg = msg
                            HLLocationDataManager.updateAmapLocationData(this)
                            callback(this)
                        }
                    }
                }

                override fun onLocationSuccess(location: AMapLocation) {
                    // Success clears the fallback count before the fix is converted and delivered.
                    retryTime = 0
                    callback(OnceLocationBean.convertFromAMapLocation(location))
                }
            })
    }

    private fun getOnceLocationByTencent(
        context: Context,
        onceLocationParams: OnceLocationParams,
        callback: (OnceLocationBean) -> Unit
    ) {
        // The needAddress flag is carried over as the Tencent request level, while AMap takes it
        // directly as a parameter.
        HLTencentLocationManager.getOnceLocation(
            context,
            HLTencentLocationParams(
                // 需要地址时使用请求级别3,否则为0
                HLTencentLocationOption(
                    false,
                    requestLevel = if (onceLocationParams.needAddress) 3 else 0
                ),
                onceLocationParams.business,
                onceLocationParams.businessIdentify
            ),
            object : HLTencentLocationListener {
                override fun onLocationFailed(errorCode: Int, msg: String?) {
                    // Same rule as the AMap failure path, but the fallback goes back to AMap.
                    if (retryTime < INIT_MAX_LOCATION_TIMES) {
                        retryTime++
                        getOnceLocationByAMap(context, onceLocationParams, callback)
                    } else {
                        retryTime = 0
                        OnceLocationBean.convertFromTencentLocation(null).apply {
                            this.errorCode = HLLocation.convertErrorCode(errorCode)
                            this.errorMsg = msg
                            HLLocationDataManager.updateTencentLocationData(this)
                            callback(this)
                        }
                    }
                }

                override fun onLocationSuccess(location: HLLocationFeature?) {
                    retryTime = 0
                    callback(OnceLocationBean.convertFromTencentLocation(location))
                }

                override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
                    // ignore
                }
            })
    }

    fun getOnceLocation(
        context: Context,
        onceLocationParams: OnceLocationParams,
        callback: (OnceLocationBean) -> Unit
    ) {
        // Only the AMap constant starts on AMap; any other SDK type value starts on Tencent.
        if (onceLocationParams.locationSdkType == LocationSDKConfig.LOCATION_SDK_AMAP) {
            getOnceLocationByAMap(context, onceLocationParams, callback)
        } else {
            getOnceLocationByTencent(context, onceLocationParams, callback)
        }
    }
}
