/*
 * Keeps a short time-window cache of successful AMap and Tencent fixes and picks the one to hand
 * out. Updates pass through updateLocationData into putLocation, which prunes stale entries and
 * records the newest fix. Readers go through getGoodLocation, which prefers a fix under the
 * accuracy threshold. Failing that, it returns the latest fix once the wait time has passed since
 * the last hand-out.
 */
package com.cytavel.map.location

import com.cytavel.map.location.config.HLLocationConfig
import com.cytavel.map.location.model.OnceLocationBean
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.HelloLocationLatLng

/**
 * @desc 管理定位数据
 */
object HLLocationDataManager {

    /**
     * Holds the fixes younger than getTimeInterval() ms at the time of the last put, including
     * curLocation.
     */
    private var locationList: MutableList<LocationPromoteUbtEntity> = arrayListOf()

    private var curLocation: LocationPromoteUbtEntity? = null

    private var curAccHighestLocation: LocationPromoteUbtEntity? = null

    /**
     * Time of the last fix handed out, or of object creation; the wait-time fallback in
     * getGoodLocation is measured from it.
     */
    private var preTime = System.currentTimeMillis()

    fun getGoodLocation(): LocationPromoteUbtEntity? {
        var goodLocation: LocationPromoteUbtEntity? = null
        if (curLocation != null) {
            if ((curLocation?.accuracy ?: 1000f) < HLLocationConfig.getLocationAccConfig()) {
                //低于指定精度
                goodLocation = curLocation
                preTime = System.currentTimeMillis()
                return goodLocation
            } else {
                //大于指定精度
                if (locationList.isEmpty()) return null
                if (locationList.size > 1) {
                    // Newest first, so the scan below returns the most recent fix that meets the
                    // threshold; e.g. with a threshold of 50, entries (t=2000, 80 m) and (t=1000,
                    // 30 m) yield the t=1000 fix.
                    locationList.sortByDescending { it.currentTime }//倒序
                }
                //1,是否有符合精度要求的点
                locationList.forEach {
                    if (it.accuracy < HLLocationConfig.getLocationAccConfig()) {
                        goodLocation = it
                        preTime = System.currentTimeMillis()
                        return goodLocation
                    }
                }
                //2,超过等待时间时返回最新的点，否则返回空
                if ((System.currentTimeMillis() - preTime) > HLLocationConfig.getWaitTime()) {
                    goodLocation = curLocation
                    preTime = System.currentTimeMillis()
                    return goodLocation
                } else {
                    return goodLocation
                }
            }
        } else {
            return goodLocation
        }
    }

    fun putLocation(entity: LocationPromoteUbtEntity) {
        //清空缓存的已经过期的点
        if (locationList.isNotEmpty()) {
            val curTime = System.currentTimeMillis()
            val tempList = arrayListOf<LocationPromoteUbtEntity>()
            locationList.forEach {
                // Entries whose time equals or exceeds now, such as one stored in the same
                // millisecond, are dropped along with expired ones.
                if (curTime > it.currentTime && (curTime - it.currentTime) < HLLocationConfig.getTimeInterval()) {
                    tempList.add(it)
                }
            }
            locationList = tempList
        }
        //存入当前点
        locationList.add(entity)
        //最新位置
        curLocation = entity
        //最高精度位置
        if (curAccHighestLocation == null) {
            curAccHighestLocation = curLocation
        } else {
            curAccHighestLocation?.let {
                if (entity.accuracy < it.accuracy) {
                    curAccHighestLocation = curLocation
                }
            }
        }
    }
    /** A successful AMap fix (errorCode 0) joins the cache that getLocation answers from. */
    fun updateAmapLocationData(bean: OnceLocationBean) = updateLocationData(bean)

    /** A successful Tencent fix joins the same cache. */
    fun updateTencentLocationData(bean: OnceLocationBean) = updateLocationData(bean)

    private fun updateLocationData(bean: OnceLocationBean) {
        // Failed fixes (non-zero errorCode) are ignored, so they never reach the cache.
        if (bean.errorCode != 0) return
        putLocation(LocationPromoteUbtEntity(bean, bean.accuracy, System.currentTimeMillis()))
    }

    /** The best recent fix (see getGoodLocation), or null while there is none. */
    fun getLocation(): HelloLocationBean? =
        getGoodLocation()?.let { OnceLocationBean.convertHelloLocationBean(it.location) }

    fun getLocationLatLng(): HelloLocationLatLng? =
        getGoodLocation()?.let { HelloLocationLatLng(it.location.latitude, it.location.longitude) }
}

/** A cached fix with its accuracy (m) and the time it was stored (ms). */
class LocationPromoteUbtEntity(val location: OnceLocationBean, val accuracy: Float, val currentTime: Long)
