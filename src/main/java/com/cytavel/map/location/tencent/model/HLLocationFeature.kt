/*
 * Holds one location fix in a platform-independent form. The companion's converter copies each
 * reading from a TencentLocation, changing some numeric types, and builds the nested
 * reverse-geocoding record from the same source object, so callers depend only on this class.
 */
package com.cytavel.map.location.tencent.model

import com.tencent.map.geolocation.TencentLocation

/**
 * The first five numeric fields default to NaN, so an instance built without readings can be told
 * apart from a real zero; NaN never equals itself, so test these with isNaN() rather than ==.
 */
class HLLocationFeature(
        var latitude: Double = Double.NaN,
        var longitude: Double = Double.NaN,
        var altitude: Double  = Double.NaN,
        var accuracy: Float  = Float.NaN,
        var speed: Float  = Float.NaN,
        var provider: String?,
        var timeStamp: Long?,
        var direction: Double?,//GPS方向角
        var bearing: Float?,
        /**
         *从系统开机至今的时间 单位毫秒
         */
        var timeSinceBoot: Long?,
        /**true:加密，false:不加密*/
        var isOffset: Boolean? = false,
        var locationType: Int? = null,
        var reGeo: HLMapLocationReGeo? = null){

    companion object {
        /**
         * isOffset is always set to false here, whatever the source reports; direction is widened
         * to Double, timeSinceBoot becomes Long, and accuracy, speed and bearing become Float.
         */
        fun convert2HLLocation(tencentLocation: TencentLocation): HLLocationFeature {
           return HLLocationFeature(
                latitude = tencentLocation.latitude,
                longitude = tencentLocation.longitude,
                altitude = tencentLocation.altitude,
                accuracy = tencentLocation.accuracy.toFloat(),
                speed = tencentLocation.speed.toFloat(),
                provider = tencentLocation.provider,
                timeStamp = tencentLocation.time,
                direction = tencentLocation.direction.toDouble(),
                bearing = tencentLocation.bearing.toFloat(),
                timeSinceBoot = tencentLocation.elapsedRealtime.toLong(),
                isOffset = false,
                locationType = tencentLocation.indoorLocationType,
                reGeo = HLMapLocationReGeo.convert2HLMapLocationReGeo(tencentLocation))
        }
    }

    override fun toString(): String {
        return "HLLocationFeature(latitude=$latitude, longitude=$longitude, altitude=$altitude, accuracy=$accuracy, speed=$speed, provider=$provider, timeStamp=$timeStamp, direction=$direction, bearing=$bearing, timeSinceBoot=$timeSinceBoot, isOffset=$isOffset, locationType=$locationType, reGeo=$reGeo)"
    }

}
