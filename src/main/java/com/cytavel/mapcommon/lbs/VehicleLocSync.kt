/*
 * Shares one last-written location among business keys, with every access synchronized on this
 * object. A write lets every previously seen key read the new location but hides it from the
 * writer until another business writes. Keys that have never written always read the current
 * location.
 */
package com.cytavel.mapcommon.lbs

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * @Description: 定位数据同步
 */
object VehicleLocSync {

    const val BIZ_ECO = "biz_eco"
    const val BIZ_CARPOOL = "biz_carpool"
    const val BIZ_HITCH_DRIVER = "biz_hitch_driver"

    @Volatile
    private var lastLocation: VehicleLatLng? = null
    private var lastPoi: VehiclePoi? = null
    /**
     * Per business key: false means that key wrote last and reads null, while true or absent means
     * it may read. For example, eco writes and map = {eco:false}, then carpool reads the location
     * and eco reads null. Next, carpool writes and map = {eco:true, carpool:false}.
     */
    private val shareChangeMap = HashMap<String, Boolean>()

    @Synchronized
    fun getLocation(biz: String): VehicleLatLng? {
        // 最后设置定位的业务自己取不到该定位, 做了业务间的数据隔离
        return if (shareChangeMap[biz] == false) null else lastLocation
    }

    @Synchronized
    fun setLocation(biz: String, location: VehicleLatLng?) {
        for (key in shareChangeMap.keys) {
            shareChangeMap[key] = true
        }
        // Runs after the loop so the writer's own entry ends false even when it was just set true.
        shareChangeMap[biz] = false
        lastLocation = location
    }

    @Synchronized
    fun setPoi(biz: String, poi: VehiclePoi?) {
    }

    @Synchronized
    fun getPoi(biz: String): VehiclePoi? {
        return null
    }

}
