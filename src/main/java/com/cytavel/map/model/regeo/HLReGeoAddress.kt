/*
 * Builds one HLReGeoAddress from either of two reverse-geocoding sources: the AMap SDK's
 * RegeocodeAddress or a ReGeoCode object. Each converter returns null for null input. Otherwise it
 * copies the administrative names and codes, turning missing strings into "". It hands the nested
 * POIs, business areas and, on the AMap path only, roads to the converters of HLPoiItem,
 * HLBusinessArea and HLReGeocodeRoad. A list the source leaves empty keeps its default empty
 * ArrayList, so callers can iterate without null checks.
 */
package com.cytavel.map.model.regeo

import com.amap.api.services.geocoder.RegeocodeAddress
import com.cytavel.map.model.poi.HLBusinessArea
import com.cytavel.map.model.poi.HLPoiItem
import java.io.Serializable

class HLReGeoAddress : Serializable {
    var formatAddress: String = ""
    var country: String = ""
    /**
     * Holds the province name under this spelling, and both converters write to it.
     */
    var provice: String = ""
    var cityName: String = ""
    var district: String = ""
    var townShip: String = ""
    var adCode: String = ""
    var cityCode: String = ""
    var townCode: String = ""

    //所属社区
    var neighborhood: String = ""

    //所属建筑
    var building: String = ""

    // 门牌号
    var streetNumber: String = ""

    // 逆地理编码
    var reGeoStreetNumber: ReGeoStreetNumber? = null

    // 地址周边POI
    var pois: List<HLPoiItem> = ArrayList()

    // 地址周边商圈
    var businessAreas: List<HLBusinessArea> = ArrayList()

    /**
     * Elements are nullable because the AMap converter uses map rather than mapNotNull for roads,
     * so a null conversion result stays in the list.
     */
    var roads: List<HLReGeocodeRoad?> = ArrayList()

    companion object {
        /***
         * 高德SDK逆地理坐标解析
         */
        fun convertAMapReGeoAddress(address: RegeocodeAddress?): HLReGeoAddress? {
            if (address == null) return null
            val reGeoAddress = HLReGeoAddress()
            reGeoAddress.formatAddress = address.formatAddress ?: ""
            reGeoAddress.country = address.country ?: ""
            reGeoAddress.provice = address.province ?: ""
            reGeoAddress.district = address.district ?: ""
            reGeoAddress.cityName = address.city ?: ""
            reGeoAddress.townShip = address.township ?: ""
            reGeoAddress.adCode = address.adCode ?: ""
            reGeoAddress.cityCode = address.cityCode ?: ""
            reGeoAddress.townCode = address.towncode ?: ""
            reGeoAddress.neighborhood = address.neighborhood ?: ""
            reGeoAddress.building = address.building ?: ""
            // Only the number part lands here. The street, direction, distance and point go into
            // reGeoStreetNumber below, which this path always sets, even when the SDK returned no
            // street number.
            reGeoAddress.streetNumber = address.streetNumber?.number ?: ""

            // When streetNumber is null, the distance and point arguments fall back to "",
            // like the other fields.
            reGeoAddress.reGeoStreetNumber = ReGeoStreetNumber(
                    address.streetNumber?.street ?: "",
                    reGeoAddress.streetNumber,
                    address.streetNumber?.direction ?: "",
                    address.streetNumber?.distance?.toString() ?: "",
                    address.streetNumber?.latLonPoint?.toString() ?: "")

            val aMapPois =  address.pois
            // An empty source list leaves the default empty ArrayList in place, and POIs whose
            // conversion yields null are dropped rather than kept as nulls.
            if (aMapPois.isNotEmpty())
                reGeoAddress.pois = aMapPois.mapNotNull { poiItem ->
                    HLPoiItem.convertAMapKeyWordsData(poiItem)
                }

            val aMapBusinessAreas = address.businessAreas
            if (aMapBusinessAreas.isNotEmpty())
                reGeoAddress.businessAreas = aMapBusinessAreas.mapNotNull { businessArea ->
                    HLBusinessArea.convertAMapBusinessAreaData(businessArea)
                }

            val aMapReGeocodeRoads = address.roads
            if (aMapReGeocodeRoads.isNotEmpty())
                reGeoAddress.roads = aMapReGeocodeRoads.map { reGeocodeRoad ->
                    HLReGeocodeRoad.convertAMapDataToHL(reGeocodeRoad)
                }
            return reGeoAddress
        }

        fun convertHLWebReGeoAddress(address: ReGeoCode?): HLReGeoAddress? {
            if (address == null) return null
            val reGeoAddress = HLReGeoAddress()
            reGeoAddress.formatAddress = address!!.formattedAddress
            reGeoAddress.country = address!!.addressComponent?.country ?: ""
            reGeoAddress.provice = address!!.addressComponent?.province ?: ""
            reGeoAddress.cityName = address!!.addressComponent?.city ?: ""
            reGeoAddress.district = address!!.addressComponent?.district ?: ""
            reGeoAddress.townShip = address!!.addressComponent?.townShip ?: ""
            reGeoAddress.adCode = address!!.addressComponent?.adCode ?: ""
            reGeoAddress.cityCode = address!!.addressComponent?.cityCode ?: ""
            reGeoAddress.townCode = address!!.addressComponent?.townCode ?: ""
            reGeoAddress.neighborhood = address!!.addressComponent?.neighborhood?.name ?: ""
            reGeoAddress.building = address!!.addressComponent?.building?.name ?: ""
            reGeoAddress.streetNumber = address!!.addressComponent?.streetNumber?.number ?: ""
            // Unlike the AMap path, the source's street-number object is stored as it is. So
            // reGeoStreetNumber stays null when the address component or its street number is
            // missing.
            reGeoAddress.reGeoStreetNumber = address!!.addressComponent?.streetNumber

            // This path never fills roads, so the result's roads list stays empty.
            if (address!!.pois.isNotEmpty()) {
                reGeoAddress.pois = address!!.pois.mapNotNull { poiItem ->
                    HLPoiItem.convertReGeoPoiData(poiItem)
                }
            }
            // Business areas come from the address component here, not from the top level. They
            // replace the default only when that list is non-null, and areas whose conversion
            // yields null are dropped.
            address!!.addressComponent?.businessAreas?.let {
                reGeoAddress!!.businessAreas = it.mapNotNull { businessArea ->
                    HLBusinessArea.convertReGeoBusinessAreaData(businessArea)
                }
            }

            return reGeoAddress
        }
    }
}
