/*
 * Normalizes geocoding results from two sources into one mutable address holder whose text fields
 * default to empty strings rather than null. The companion's converters fill it: one takes a list
 * of AMap geocode results, the other a GeoCode response, and each maps null provider fields to "".
 * Which fields get filled depends on the source, so callers cannot assume every field is set. The
 * AMap path leaves cityCode, townCode, number and location empty, while the GeoCode path leaves
 * latLonPoint null and townShip empty.
 */
package com.cytavel.map.model.geo

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeAddress

class HLGeoAddress  {

    /**
     * 经纬度结果
     */
    var latLonPoint: LatLonPoint? = null

    /**
     * 格式化地址后结果。
     */
    var formatAddress: String = ""

    /**
     * 国家
     */
    var country: String = ""

    /**
     * 省,直辖市
     */
    var province: String = ""

    /**
     * 市
     */
    var city: String = ""

    /**
     * 区
     */
    var district: String = ""

    /**
     * 乡镇村级行政区划
     */
    var townShip: String = ""

    /**
     * 区域编码
     */
    var adCode: String = ""

    /**
     * 返回城市编码
     */
    var cityCode: String = ""

    /**
     * 乡镇编码
     */
    var townCode: String = ""


    /**
     * 商圈名称
     */
    var neighborhood: String = ""

    /**
     * 楼号
     */
    var building: String = ""

    /**
     * 街道
     */
    var street: String = ""

    /**
     * 门牌号
     */
    var number: String = ""


    /**
     *经纬度地址
     */
    var location: String = ""

    /**
     * 等级
     */
    var level: String = ""



    companion object {

        /**
         * Returns null for a null list and also for an empty one, since firstOrNull then yields
         * null and control falls through to the final return; when several matches are given, only
         * the first is converted and the rest are dropped.
         */
        fun convertAMapGeoAddress(address: List<GeocodeAddress>?): HLGeoAddress? {
            if (address == null) return null
            address.firstOrNull()?.let {
                return HLGeoAddress().apply {
                    formatAddress = it.formatAddress
                    country = it.country?:""
                    province = it.province?:""
                    district = it.district?:""
                    city = it.city?:""
                    townShip = it.township ?: ""
                    adCode = it.adcode ?: ""
                    neighborhood = it.neighborhood ?: ""
                    building = it.building?:""
                    // AMap's GeocodeAddress has no street field; the district is used instead
                    street = it.district?:""
                    level = it.level?:""
                    latLonPoint = it.latLonPoint
                }
            }
            return null
        }

        /**
         * Builds the address directly from the response, so only a null response yields null;
         * unlike the AMap converter there is no empty-result case.
         */
        fun convertHLWebReGeoAddress(result: GeoCode?): HLGeoAddress? {

            if(result == null) return null

            return HLGeoAddress().apply {
                formatAddress = result.formattedAddress
                country = result.country?:""
                province = result.province?:""
                city = result.city?:""
                district = result.district?:""
                adCode = result.adCode?:""
                cityCode = result.cityCode?:""
                townCode = result.townCode?:""
                // Neighborhood and building arrive as nested objects, so only their name is kept,
                // and a missing object or a missing name both become an empty string.
                neighborhood = result.neighborhood?.name?:""
                building = result.building?.name?:""
                street = result.street?:""
                number = result.number?:""
                level = result.level?:""
                location = result.location?:""
            }
        }
    }
}
