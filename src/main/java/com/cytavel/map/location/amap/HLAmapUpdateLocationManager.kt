/*
 * Shares one AMapLocationClient among several business registrations, each identified by a
 * business code and an identifier. startLocation adds a listener and starts the client only if it
 * is absent or stopped. Every fix the client produces is fanned out to all registered listeners.
 * stopLocation removes one registration, and the client is stopped and destroyed only once none
 * remain.
 */
package com.cytavel.map.location.amap

import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.cytavel.map.location.amap.base.HLAmapLocationFactory
import com.cytavel.map.location.amap.inter.LocationListener
import com.cytavel.map.location.amap.model.HLAmapBusinessKey
import com.cytavel.map.location.amap.model.HLAmapLocationParams

object HLAmapUpdateLocationManager {

    /**
     * One client for all registrations. It is null before the first start and again after
     * onDestroy.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    /**
     * One listener per (business, businessIdentify) key; startLocation refuses a second listener
     * for the same key.
     */
    internal val locationBusiness = mutableMapOf<HLAmapBusinessKey, LocationListener>()

    /**
     * The option is built only once. The needAddress and interval of the first start stay in
     * effect for later starts, because onDestroy does not reset locationOption.
     */
    private fun prepareLocationOption(needAddress: Boolean, interval: Long) {
        if (locationOption == null) {
            locationOption = AMapLocationClientOption().apply {
                this.isNeedAddress = needAddress
            }
            locationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            locationOption?.interval = interval
        }
    }

    /**
     * Drops every registration without notifying the listeners, then nulls the client so the next
     * startLocation creates a fresh one.
     */
    fun onDestroy() {
        mLocationClient?.let {
            it?.onDestroy()
            mLocationClient = null
        }
        locationBusiness.clear()
    }

    @Synchronized
    fun startLocation(context: Context, params: HLAmapLocationParams?, listener: LocationListener) {
        // Null params produce the key (0, ""), the same key stopLocation builds for a null
        // identifier.
        val tempAndroidKey = HLAmapBusinessKey(params?.business ?: 0, params?.businessIdentify.orEmpty())
        // A duplicate key fails the new listener with code 404 and keeps the existing one.
        if (locationBusiness[tempAndroidKey] != null) {
            listener.onLocationFail(404, "定位失败，该业务场景已有定位服务")
            return
        }
        locationBusiness[tempAndroidKey] = listener
        // If the client is already running, the new listener only joins the map and receives the
        // next fix.
        if (mLocationClient == null || (mLocationClient != null && !mLocationClient!!.isStarted)) {
            // 初始化client
            if (null == mLocationClient) {
                mLocationClient = HLAmapLocationFactory.createLocationClient(context.applicationContext)
            }
            mLocationClient?.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation?) {
                    // Iterates over a copy of the entries, so a listener that calls stopLocation
                    // inside its callback does not change the map mid-loop. A null fix notifies
                    // nobody.
                    locationBusiness.entries.toList().forEach {
                        location?.let { a ->
                            it.value.onLocationSuccess(a)
                        }
                    }
                }
            })
            // With null params the address is not requested and the interval is 1000 ms.
            prepareLocationOption(params?.needAddress == true, params?.interval ?: 1000L)
            mLocationClient?.setLocationOption(locationOption)
            // 启动定位
            mLocationClient?.startLocation()
        }
    }

    fun stopLocation(params: HLAmapLocationParams?) {
        // Without a business code there is no key to match, so nothing is removed.
        if (params == null || params.business == null) {
            return
        }
        val tempAndroidKey = HLAmapBusinessKey(params.business ?: 0, params.businessIdentify ?: "")
        if (locationBusiness[tempAndroidKey] == null) return
        locationBusiness.remove(tempAndroidKey)
        // The client keeps running as long as any other registration remains.
        if (locationBusiness.isNotEmpty()) return
        mLocationClient?.let {
            it?.stopLocation()
            // Destroys the client, nulls it and clears the (already empty) map, so the next start
            // rebuilds the client.
            onDestroy()
        }
    }
}
