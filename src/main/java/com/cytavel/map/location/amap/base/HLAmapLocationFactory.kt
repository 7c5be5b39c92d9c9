/*
 * Builds AMap location clients and their options for continuous or single-shot positioning. Each
 * client is created from the application context. Each option builder starts from a new
 * AMapLocationClientOption in high-accuracy mode with the caller's interval.
 */
package com.cytavel.map.location.amap.base

import android.content.Context
import com.amap.api.location.AMapLocationClientOption

object HLAmapLocationFactory {

    fun createLocationClient(context: Context): HLAMapLocationClient? {
        try {
            return HLAMapLocationClient(context.applicationContext)
        } catch (ex: Exception) {
            // Any failure during construction is printed and turned into null, so callers must
            // handle a missing client.
            ex.printStackTrace()
            return null
        }

    }

    fun createLocationClientOption(interval: Long): AMapLocationClientOption {
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.interval = interval

        // Set through the class itself rather than through the returned option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)
        return option
    }

    /**
     * needAddress turns reverse geocoding on or off, and isMockEnable decides whether mock
     * positions are accepted.
     */
    fun createOnceLocationClientOption(
        interval: Long,
        needAddress: Boolean,
        isMockEnable: Boolean
    ): AMapLocationClientOption {
        val option = AMapLocationClientOption()

        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.interval = interval

        // 单次定位
        option.isOnceLocation = true

        //不使用当前位置
        option.isOnceLocationLatest = false

        //单次定位使用缓存
        option.isLocationCacheEnable = true

        //是否允许模拟位置
        option.isMockEnable = isMockEnable

        //是否包含逆地理信息
        option.isNeedAddress = needAddress

        AMapLocationClientOption.setLocationProtocol(
            AMapLocationClientOption.AMapLocationProtocol.HTTPS
        )
        return option
    }
}
