/*
 * Holds one POI in a single shape built from three sources: an AMap input Tip, an AMap PoiItem
 * from keyword search, or a ReGeoPoi from reverse geocoding. Each converter starts from a fresh
 * instance, so any field a source does not provide keeps its default: an empty string, 0.0
 * coordinates, distance -1 or an empty sub-POI list. A null input gives a null result instead of
 * an empty item.
 */
package com.cytavel.map.model.poi

import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Tip
import com.cytavel.map.model.regeo.ReGeoPoi
import com.cytavel.map.utils.parseDoubleOrDefault
import com.cytavel.map.utils.parseFloatOrDefault

class HLPoiItem {

    var latitude = 0.0
    var longitude = 0.0
    var adCode = ""
    var adName = ""
    var businessArea = ""
    var cityCode = ""
    var cityName = ""
    /**
     * -1 stays in place when the item comes from a Tip, because that converter never sets
     * distance.
     */
    var distance = -1
    var poiID = ""
    var direction = ""
    var email = ""
    var subPois: List<HLSubPoiItem> = ArrayList()
    var typeCode = ""
    var type = ""
    var name = ""
    var address = ""
    var parkingType = ""
    var postcode = ""
    var provinceCode = ""
    var provinceName = ""
    var shopID = ""
    var typeDes = ""
    var tel = ""
    var website = ""
    /**
     * Entrance and exit default to (0.0, 0.0), which is also what the PoiItem converter stores
     * when AMap gives no point.
     */
    var enter: HLPointInfo = HLPointInfo(0.0, 0.0)
    var exit: HLPointInfo = HLPointInfo(0.0, 0.0)

    companion object {

        /**
         * 转换高德IitemTips的Poi数据
         */
        fun convertAMapInputTipsData(tipsData: Tip?): HLPoiItem? {
            if (tipsData == null) {
                return null
            }
            val wrapperPoiItem = HLPoiItem()
            // A Tip supplies only adcode, name, address, ID and point; every other field keeps its
            // default.
            wrapperPoiItem.adCode = tipsData.adcode
            wrapperPoiItem.name = tipsData.name
            wrapperPoiItem.address = tipsData.address
            wrapperPoiItem.poiID = tipsData.poiID
            // A Tip without a point leaves both coordinates at 0.0.
            wrapperPoiItem.latitude = tipsData.point?.latitude ?: 0.0
            wrapperPoiItem.longitude = tipsData.point?.longitude ?: 0.0
            return wrapperPoiItem
        }

        /**
         * 转换高德poiItem的Poi数据
         */
        fun convertAMapKeyWordsData(poiItem: PoiItem?): HLPoiItem? {
            if (poiItem == null) {
                return null
            }
            val wrapperPoiItem = HLPoiItem()
            wrapperPoiItem.adCode = poiItem.adCode ?: ""
            wrapperPoiItem.adName = poiItem.adName ?: ""
            wrapperPoiItem.businessArea = poiItem.businessArea ?: ""
            wrapperPoiItem.cityCode = poiItem.cityCode ?: ""
            wrapperPoiItem.cityName = poiItem.cityName ?: ""
            wrapperPoiItem.distance = poiItem.distance
            wrapperPoiItem.longitude = poiItem.latLonPoint?.longitude ?: 0.0
            wrapperPoiItem.latitude = poiItem.latLonPoint?.latitude ?: 0.0
            wrapperPoiItem.poiID = poiItem.poiId ?: ""

            // Sub-POIs that convertAMapData turns into null are dropped, and a null list from AMap
            // becomes an empty list.
            wrapperPoiItem.subPois = poiItem.subPois?.mapNotNull { item ->
                HLSubPoiItem.convertAMapData(item)
            } ?: ArrayList()

            wrapperPoiItem.typeCode = poiItem.typeCode ?: ""
            // The AMap type description goes into type, while the typeDes field is not set by this
            // converter and stays empty.
            wrapperPoiItem.type = poiItem.typeDes ?: ""
            // AMap's title becomes name and its snippet becomes address.
            wrapperPoiItem.name = poiItem.title ?: ""
            wrapperPoiItem.address = poiItem.snippet ?: ""
            wrapperPoiItem.direction = poiItem.direction ?: ""
            wrapperPoiItem.email = poiItem.email ?: ""
            wrapperPoiItem.parkingType = poiItem.parkingType ?: ""
            wrapperPoiItem.postcode = poiItem.postcode ?: ""
            wrapperPoiItem.provinceCode = poiItem.provinceCode ?: ""
            wrapperPoiItem.provinceName = poiItem.provinceName ?: ""
            wrapperPoiItem.shopID = poiItem.shopID ?: ""
            wrapperPoiItem.tel = poiItem.tel ?: ""
            wrapperPoiItem.website = poiItem.website ?: ""

            wrapperPoiItem.enter =
                HLPointInfo(
                    poiItem.enter?.latitude ?: 0.0,
                    poiItem.enter?.longitude ?: 0.0
                )

            wrapperPoiItem.exit =
                HLPointInfo(
                    poiItem.exit?.latitude ?: 0.0,
                    poiItem.exit?.longitude ?: 0.0
                )
            return wrapperPoiItem
        }

        /**
         * 转换[ReGeoPoi]的Poi数据
         */
        fun convertReGeoPoiData(regeoPoi: ReGeoPoi?): HLPoiItem? {
            if (regeoPoi == null) {
                return null
            }
            val hlPoiItem = HLPoiItem()
            hlPoiItem.name = regeoPoi.name
            hlPoiItem.address = regeoPoi.address
            hlPoiItem.poiID = regeoPoi.id
            // The distance string is parsed as a float and then truncated, so "123.7" becomes 123.
            hlPoiItem.distance = regeoPoi.distance.parseFloatOrDefault().toInt()
            hlPoiItem.type = regeoPoi.type
            // The location is read as "longitude,latitude": "116.4,39.9" gives longitude 116.4 and
            // latitude 39.9. A value without a comma, such as "116.4", sets longitude and then
            // throws on index 1; the exception is swallowed, so latitude stays 0.0.
            if (regeoPoi.location.isNotEmpty()) {
                try {
                    hlPoiItem.longitude = regeoPoi.location.split(",")[0].parseDoubleOrDefault()
                    hlPoiItem.latitude = regeoPoi.location.split(",")[1].parseDoubleOrDefault()
                } catch (e: Exception) {
                }
            }
            return hlPoiItem
        }
    }
}
