/*
 * Turns one-off location results from AMap, or from an HLLocationFeature in the Tencent package,
 * into one mutable OnceLocationBean. It can then convert that bean into a HelloLocationBean. Each
 * source conversion copies the position and motion fields. It also builds an HLRevGeoInfo in which
 * any missing text field becomes an empty string. A null source gives a bean whose numbers are all
 * zero, with an empty provider and null error and geo info. convertHelloLocationBean passes the
 * bean's fields and geo info on, again using empty strings for absent text.
 */
package com.cytavel.map.location.model

import com.amap.api.location.AMapLocation
import com.cytavel.map.location.HLLocation
import com.cytavel.map.location.HLRevGeoInfo
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.ReGeoInfo
import com.cytavel.map.location.tencent.model.HLLocationFeature

data class OnceLocationBean(
    var latitude: Double,
    var longitude: Double,
    var altitude: Double,
    var bearing: Float,
    var speed: Float,
    var accuracy: Float,
    var provider: String? = null,
    var errorCode: Int? = null,
    var errorMsg: String? = null,
    var revGeoInfo: HLRevGeoInfo? = null
) {
    companion object {
        /**
         * Copies the address parts into a new ReGeoInfo. A null input still gives a ReGeoInfo
         * whose text fields are all empty strings. poiName, aoiName and description are not
         * copied.
         */
        private fun initHelloLocationReGeo(hlRevGeoInfo: HLRevGeoInfo?): ReGeoInfo {
            return ReGeoInfo().also {
                it.country = hlRevGeoInfo?.country ?: ""
                it.address = hlRevGeoInfo?.address ?: ""
                it.province = hlRevGeoInfo?.province ?: ""
                it.city = hlRevGeoInfo?.city ?: ""
                it.cityCode = hlRevGeoInfo?.cityCode ?: ""
                it.district = hlRevGeoInfo?.district ?: ""
                it.adCode = hlRevGeoInfo?.adCode ?: ""
                it.street = hlRevGeoInfo?.street ?: ""
                it.streetNum = hlRevGeoInfo?.streetNum ?: ""
            }
        }

        private fun initReverseGeoInfo(location: AMapLocation): HLRevGeoInfo {
            return HLRevGeoInfo(latitude = location.latitude,
                longitude = location.longitude,
                country = location.country ?: "",
                address = location.address ?: "",
                province = location.province ?: "",
                city = location.city ?: "",
                district = location.district ?: "",
                cityCode = location.cityCode ?: "",
                adCode = location.adCode ?: "",
                poiName = location.poiName ?: "",
                street = location.street ?: "",
                streetNum = location.streetNum ?: "",
                aoiName = location.aoiName ?: "",
                description = location.description ?: ""
            )
        }

        /**
         * Tencent features keep their address data in reGeo, which may be null. In that case every
         * text field is empty, but latitude and longitude are still copied. poiName, aoiName and
         * description keep HLRevGeoInfo's defaults.
         */
        private fun initTencentReverseGeoInfo(location: HLLocationFeature): HLRevGeoInfo {

            return HLRevGeoInfo(
                latitude = location.latitude,
                longitude = location.longitude,
                country = location.reGeo?.country ?: "",
                address = location.reGeo?.address ?: "",
                province = location.reGeo?.province ?: "",
                city = location.reGeo?.city ?: "",
                district = location.reGeo?.district ?: "",
                cityCode = location.reGeo?.cityCode ?: "",
                adCode = location.reGeo?.adCode ?: "",
                street = location.reGeo?.street ?: "",
                streetNum = location.reGeo?.streetNum ?: ""
            )
        }

        fun convertFromAMapLocation(location: AMapLocation?): OnceLocationBean {
            // A null fix gives zero for every numeric field, an empty provider, and null
            // errorCode, errorMsg and revGeoInfo.
            location ?: return OnceLocationBean(
                0.0,
                0.0,
                0.0,
                0f,
                0f,
                0f,
                provider = ""
            )
            // The AMap error code is translated through HLLocation.convertErrorCode rather than
            // copied directly, and errorInfo is stored as errorMsg.
            return OnceLocationBean(
                latitude = location.latitude,
                longitude = location.longitude,
                altitude = location.altitude,
                bearing = location.bearing,
                speed = location.speed,
                accuracy = location.accuracy,
                provider = location.provider,
                errorCode = HLLocation.convertErrorCode(location.errorCode),
                errorMsg = location.errorInfo,
                revGeoInfo = initReverseGeoInfo(location)
            )
        }

        fun convertFromTencentLocation(location: HLLocationFeature?): OnceLocationBean {
            location ?: return OnceLocationBean(
                0.0,
                0.0,
                0.0,
                0f,
                0f,
                0f,
                provider = ""
            )
            // Tencent results are stored with errorCode 0 and no errorMsg. A null bearing becomes
            // 0f and a null provider becomes an empty string.
            return OnceLocationBean(
                latitude = location.latitude,
                longitude = location.longitude,
                altitude = location.altitude,
                bearing = location.bearing ?: 0f,
                speed = location.speed,
                accuracy = location.accuracy,
                provider = location.provider ?: "",
                errorCode = 0,
                revGeoInfo = initTencentReverseGeoInfo(location)
            )
        }

        fun convertHelloLocationBean(onceLocationBean: OnceLocationBean): HelloLocationBean {
            // Only the position, motion and address fields are copied; provider, errorCode and
            // errorMsg are not passed on.
            return HelloLocationBean().also {
                it.latitude = onceLocationBean.latitude
                it.longitude = onceLocationBean.longitude
                it.altitude = onceLocationBean.altitude
                it.bearing = onceLocationBean.bearing
                it.speed = onceLocationBean.speed
                it.accuracy = onceLocationBean.accuracy
                it.revGeoInfo = initHelloLocationReGeo(onceLocationBean.revGeoInfo)
            }
        }
    }
}
