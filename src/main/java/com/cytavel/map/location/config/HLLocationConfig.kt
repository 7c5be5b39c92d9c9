/*
 * Holds location mode constants and tuning values read from the Platform module of the config
 * center. startHLLocation fetches them once, and each getter returns a default while nothing is
 * loaded or the loaded value is zero or negative.
 */
package com.cytavel.map.location.config

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.utils.JsonUtils

object HLLocationConfig {

    const val LOCATION_MODE_HIGH = 1 //高精度模式
    const val LOCATION_MODE_NORMAL = 2 //普通模式
    const val LOCATION_MODE_LOW = 3 //低精度模式

    const val HIGH_INTERVAL_TIME = 1000L  //高精度模式 更新频率
    const val NORMAL_INTERVAL_TIME = 2000L //普通模式 更新频率
    const val LOW_INTERVAL_TIME = 3000L //低精度模式 更新频率

    private var ubtConfig: LocationUbtConfig? = null
    private var hasRequest = false


    private fun getUbtConfig(){
        try {
            // A parse or lookup failure is only printed, which leaves ubtConfig as it was and
            // keeps the getters on their defaults.
            val json =
                ConfigCenterManager.Companion.getInstance().getModuleConfig("Platform").getString("map_location_ubt_config", "")
            this.ubtConfig = JsonUtils.fromJson(json, LocationUbtConfig::class.java)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    fun getLocationAccConfig():Float{
        return if(ubtConfig != null && ubtConfig!!.locationAcc > 0){
            ubtConfig!!.locationAcc
        }else{
            100f
        }
    }

    fun getTimeInterval(): Long {
        return if(ubtConfig != null && ubtConfig!!.timeInterval > 0){
            ubtConfig!!.timeInterval
        }else{
            // The default is 180 seconds in milliseconds. A configured timeInterval is returned
            // unconverted, unlike waitTime.
            180 * 1000L
        }
    }

    //等待时间，配置单位为秒，返回毫秒
    fun getWaitTime():Long{
        // A configured waitTime of 3 gives 3000 ms. Zero or a negative value gives 5000 ms.
        return if(ubtConfig != null && ubtConfig!!.waitTime > 0){
            (ubtConfig!!.waitTime) * 1000L
        }else{
            5 * 1000L
        }
    }

    fun startHLLocation(context: Context?) {
        // The flag is set before fetching, so a failed fetch is not retried on later calls.
        if (!hasRequest) {
            hasRequest = true
            //获取ubt相关配置
            getUbtConfig()
        }

    }
}
