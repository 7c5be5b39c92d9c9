package com.cytavel.map.location.ubt

import com.cytavel.map.location.config.HLLocationConfig

/**
 * @desc 管理定位数据
 */
object HLLocationDataManager {

    private var locationList: MutableList<LocationPromoteUbtEntity> = arrayListOf()

    private var curLocation: LocationPromoteUbtEntity? = null

    private var curAccHighestLocation: LocationPromoteUbtEntity? = null

    private var preTime = System.currentTimeMillis()

    fun getGoodLocation(): LocationPromoteUbtEntity? {
        var goodLocation: LocationPromoteUbtEntity? = null
        if (curLocation != null) {
            if ((curLocation?.accuracy ?: 1000f) < HLLocationConfig.locationAccConfig) {
                //低于指定精度
                goodLocation = curLocation
                preTime = System.currentTimeMillis()
                return goodLocation
            } else {
                //大于指定精度
                if (locationList.isEmpty()) return null
                if (locationList.size > 1) {
                    // Sorts newest first, so the first cached point under the accuracy threshold
                    // is the most recent good one.
                    locationList.sortByDescending { it.currentTime }//倒序
                }
                //1,是否有符合精度要求的点
                locationList.forEach {
                    if (it.accuracy < HLLocationConfig.locationAccConfig) {
                        goodLocation = it
                        preTime = System.currentTimeMillis()
                        return goodLocation
                    }
                }
                //2,超过等待时间时返回最新的点，否则返回空
                if ((System.currentTimeMillis() - preTime) > HLLocationConfig.waitTime) {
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
                // Keeps only points younger than timeInterval; points stamped at or after the
                // current time are dropped too. Pruning runs before the add, so the new entity is
                // always kept.
                if (curTime > it.currentTime && (curTime - it.currentTime) < HLLocationConfig.timeInterval) {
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
                // A lower accuracy value is better. On a tie the earlier point is kept.
                if (entity.accuracy < it.accuracy) {
                    curAccHighestLocation = curLocation
                }
            }
        }
    }
}
