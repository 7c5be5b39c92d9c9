/*
 * Converts reverse-geocode results and POI records from two native map sources into the plain
 * objects handed to Flutter. The companion has two overloads per kind: one takes the AMap SDK
 * types RegeocodeAddress and PoiItem, and the other takes the HL types. Each overload builds a
 * fresh target and copies fields one by one, renaming where the source differs: district becomes
 * adName, name becomes title, and address becomes snippet. Null handling differs between them. The
 * HL address overload turns nulls into empty strings. AMap POI conversion skips null coordinates,
 * while the HL POI overload always builds them.
 */
package com.cytavel.hitch.flutter.model

import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeAddress
import com.cytavel.middle.poi_bundle.searchaddress.model.FlutterLatLonPoint
import com.cytavel.middle.poi_bundle.searchaddress.model.FlutterPoiItem
import com.cytavel.middle.poi_bundle.searchaddress.model.FlutterSubPoiItem
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.regeo.HLReGeoAddress

/**
 * All ten fields are non-null strings, so the constructor rejects a null argument with a
 * NullPointerException.
 */
data class FlutterAddressComponent(
        val country: String,
        val province: String,
        val cityName: String,
        val cityCode: String,
        val adName: String,
        val adCode: String,
        val township: String,
        val towncode: String,
        val neighborhood: String,
        val building: String
) {
    companion object {
        /**
         * Copies each field straight across with no null substitution, so every source field must
         * be set; city maps to cityName and district to adName.
         */
        fun transformAddressComponentNativeToFlutter(regeocodeAddress: RegeocodeAddress): FlutterAddressComponent {
            return FlutterAddressComponent(
                    country = regeocodeAddress.country,
                    province = regeocodeAddress.province,
                    cityName = regeocodeAddress.city,
                    cityCode = regeocodeAddress.cityCode,
                    adName = regeocodeAddress.district,
                    adCode = regeocodeAddress.adCode,
                    township = regeocodeAddress.township,
                    towncode = regeocodeAddress.towncode,
                    neighborhood = regeocodeAddress.neighborhood,
                    building = regeocodeAddress.building
            )
        }

        /**
         * Accepts a null address, in which case all ten fields become empty strings; otherwise
         * only the individual null fields fall back to an empty string.
         */
        fun transformAddressComponentNativeToFlutter(regeocodeAddress: HLReGeoAddress?): FlutterAddressComponent {
            return FlutterAddressComponent(
                    country = regeocodeAddress?.country ?: "",
                    province = regeocodeAddress?.provice ?: "",
                    cityName = regeocodeAddress?.cityName ?: "",
                    cityCode = regeocodeAddress?.cityCode ?: "",
                    adName = regeocodeAddress?.district ?: "",
                    adCode = regeocodeAddress?.adCode ?: "",
                    township = regeocodeAddress?.townShip ?: "",
                    towncode = regeocodeAddress?.townCode ?: "",
                    neighborhood = regeocodeAddress?.neighborhood ?: "",
                    building = regeocodeAddress?.building ?: ""
            )
        }

        /**
         * Builds a FlutterPoiItem from an AMap PoiItem, copying scalar fields as they are and
         * converting each coordinate into a new FlutterLatLonPoint.
         */
        fun transformPoiItemNativeToFlutter(poiItem: PoiItem): FlutterPoiItem {
            return FlutterPoiItem().also { item ->
                item.adCode = poiItem.adCode
                item.adName = poiItem.adName
                item.businessArea = poiItem.businessArea
                item.cityCode = poiItem.cityCode
                item.cityName = poiItem.cityName
                item.poiId = poiItem.poiId
                item.direction = poiItem.direction
                item.title = poiItem.title
                item.distance = poiItem.distance
                item.email = poiItem.email
                // enter, exit and latLonPoint are converted only when non-null; when the source
                // point is null, the target property is left with whatever FlutterPoiItem starts
                // with.
                poiItem.enter?.let {
                    item.enter = FlutterLatLonPoint().also { it2 ->
                        it2.latitude = it.latitude
                        it2.longitude = it.longitude
                    }
                }
                poiItem.exit?.let {
                    item.exit = FlutterLatLonPoint().also { it2 ->
                        it2.latitude = it.latitude
                        it2.longitude = it.longitude
                    }
                }
                poiItem.latLonPoint?.let {
                    item.latLonPoint = FlutterLatLonPoint().also { it2 ->
                        it2.latitude = it.latitude
                        // Reads the same point again through poiItem, giving the same value as
                        // it.longitude.
                        it2.longitude = poiItem.latLonPoint.longitude
                    }
                }
                item.parkingType = poiItem.parkingType
                item.postcode = poiItem.postcode
                item.provinceCode = poiItem.provinceCode
                item.provinceName = poiItem.provinceName
                item.shopID = poiItem.shopID
                item.typeDes = poiItem.typeDes
                item.tel = poiItem.tel
                item.snippet = poiItem.snippet
                item.website = poiItem.website
                item.typeCode = poiItem.typeCode
                // A null subPois list leaves item.subPois unset; otherwise each sub-POI is mapped
                // in order into a new mutable list.
                poiItem.subPois?.let { subPois ->
                    item.subPois = subPois.map {
                        FlutterSubPoiItem().also { it2 ->
                            it2.distance = it.distance
                            it2.title = it.title
                            it2.poiId = it.poiId
                            it2.subName = it.subName
                            it2.snippet = it.snippet
                            it2.subTypeDes = it.subTypeDes
                            // Each sub-POI's latLonPoint is read without a null check, so every
                            // sub-POI must carry a coordinate.
                            it2.latLonPoint = FlutterLatLonPoint().also { point ->
                                point.latitude = it.latLonPoint.latitude
                                point.longitude = it.latLonPoint.longitude
                            }
                        }
                    }.toMutableList()
                }
            }
        }

        /**
         * The HL variant reads coordinates from flat latitude and longitude fields and maps name
         * to title and address to snippet.
         */
        fun transformPoiItemNativeToFlutter(poiItem: HLPoiItem): FlutterPoiItem {
            return FlutterPoiItem().also { subPoiItem ->
                subPoiItem.adCode = poiItem.adCode
                subPoiItem.adName = poiItem.adName
                subPoiItem.businessArea = poiItem.businessArea
                subPoiItem.cityCode = poiItem.cityCode
                subPoiItem.cityName = poiItem.cityName
                subPoiItem.poiId = poiItem.poiID
                subPoiItem.direction = poiItem.direction
                subPoiItem.title = poiItem.name
                subPoiItem.distance = poiItem.distance
                subPoiItem.email = poiItem.email
                subPoiItem.latLonPoint = FlutterLatLonPoint().also {
                    it.latitude = poiItem.latitude
                    it.longitude = poiItem.longitude
                }
                // enter and exit are always built and read directly from poiItem.enter and
                // poiItem.exit, so the HL item must supply both.
                subPoiItem.enter = FlutterLatLonPoint().also {
                    it.latitude = poiItem.enter.latitude
                    it.longitude = poiItem.enter.longitude
                }
                subPoiItem.exit = FlutterLatLonPoint().also {
                    it.latitude = poiItem.exit.latitude
                    it.longitude = poiItem.exit.longitude
                }
                subPoiItem.parkingType = poiItem.parkingType
                subPoiItem.postcode = poiItem.postcode
                subPoiItem.provinceCode = poiItem.provinceCode
                subPoiItem.provinceName = poiItem.provinceName
                subPoiItem.shopID = poiItem.shopID
                subPoiItem.typeDes = poiItem.typeDes
                subPoiItem.tel = poiItem.tel
                subPoiItem.snippet = poiItem.address
                subPoiItem.website = poiItem.website
                subPoiItem.typeCode = poiItem.typeCode
                // Null entries are dropped before mapping, so three sub-POIs with one null yield a
                // two-element list; sname maps to subName and type to subTypeDes.
                subPoiItem.subPois = poiItem.subPois.filterNotNull().map {
                    FlutterSubPoiItem().also { it2 ->
                        it2.distance = it.distance
                        it2.title = it.name
                        it2.poiId = it.poiID
                        it2.subName = it.sname
                        it2.snippet = it.address
                        it2.subTypeDes = it.type
                        // Sub-POI coordinates come from the entry's own flat latitude and
                        // longitude fields.
                        it2.latLonPoint = FlutterLatLonPoint().also { point ->
                            point.latitude = it.latitude
                            point.longitude = it.longitude
                        }
                    }
                }.toMutableList()
            }
        }
    }
}
