/*
 * Converts map search results into flat data objects for the Flutter side: address parts from
 * reverse geocoding and points of interest (POIs) with their coordinates and sub-POIs. Each source
 * comes in two forms, the AMap SDK types (RegeocodeAddress, PoiItem) and the HL model types
 * (HLReGeoAddress, HLPoiItem), and each form has its own converter in the companion object. The
 * POI converters take city and district codes and names from the caller and use them only where
 * the POI's own value is empty. The converters keep no shared state, so they can be called in any
 * order.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeAddress
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.regeo.HLReGeoAddress

/**
 * Ten non-null address strings; as a data class, two instances are equal when every field matches.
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
){
    companion object{
        /**
         * Copies the SDK address field for field; district becomes adName and city becomes
         * cityName. Because every parameter is a non-null String, a getter that returned null
         * would make Kotlin throw at this call.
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
         * Null-tolerant variant: a null address, or any null field, becomes "". A null input
         * therefore yields a component whose ten fields are all empty strings and never fails.
         */
        fun transformHLAddressComponentNativeToFlutter(regeocodeAddress: HLReGeoAddress?): FlutterAddressComponent {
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
         * Builds the Flutter POI from the HL model. The name fills title and the address fills
         * snippet.
         */
        fun transformHLPoiItemNativeToFlutter(
            poiItem: HLPoiItem,
            cityCode: String,
            cityName: String,
            adCode: String,
            adName: String
        ): FlutterPoiItem {
            return FlutterPoiItem().apply {
                // Empty region fields of the POI fall back to the given defaults
                this.adCode = if (poiItem.adCode.isNotEmpty()) poiItem.adCode else adCode
                this.adName = if (poiItem.adName.isNotEmpty()) poiItem.adName else adName
                businessArea = poiItem.businessArea
                this.cityCode = if (poiItem.cityCode.isNotEmpty()) poiItem.cityCode else cityCode
                this.cityName = if (poiItem.cityName.isNotEmpty()) poiItem.cityName else cityName
                poiId = poiItem.poiID
                direction = poiItem.direction
                title = poiItem.name
                distance = poiItem.distance
                email = poiItem.email
                // Entrance and exit points are set only when the source has them; otherwise
                // FlutterPoiItem keeps its own defaults for these fields.
                poiItem.enter?.let {
                    enter = FlutterLatLonPoint().apply {
                        latitude = it.latitude
                        longitude = it.longitude
                    }
                }
                poiItem.exit?.let {
                    exit = FlutterLatLonPoint().apply {
                        latitude = it.latitude
                        longitude = it.longitude
                    }
                }
                // The HL item carries latitude and longitude directly, so a point is built for
                // every POI here.
                latLonPoint = FlutterLatLonPoint().apply {
                    latitude = poiItem.latitude
                    longitude = poiItem.longitude
                }
                parkingType = poiItem.parkingType
                postcode = poiItem.postcode
                provinceCode = poiItem.provinceCode
                provinceName = poiItem.provinceName
                shopID = poiItem.shopID
                typeDes = poiItem.typeDes
                tel = poiItem.tel
                snippet = poiItem.address
                website = poiItem.website
                typeCode = poiItem.typeCode
                // A null sub-POI list stays null rather than becoming empty. A null element still
                // yields an entry, with distance -1, empty strings and coordinates 0.0.
                subPois = poiItem.subPois?.map {
                    FlutterSubPoiItem().apply {
                        distance = it?.distance ?: -1
                        title = it?.name ?: ""
                        poiId = it?.poiID ?: ""
                        subName = it?.subName ?: ""
                        snippet = it?.snippet ?: ""
                        subTypeDes = it?.subTypeDes ?: ""
                        latLonPoint = FlutterLatLonPoint().apply {
                            latitude = it?.latitude ?: .0
                            longitude = it?.longitude ?: .0
                        }
                    }
                }?.toMutableList()
            }
        }

        /**
         * Same mapping from the AMap SDK PoiItem. Here title and snippet come from the SDK's own
         * title and snippet fields, not from a name or an address.
         */
        fun transformPoiItemNativeToFlutter(
            poiItem: PoiItem,
            cityCode: String,
            cityName: String,
            adCode: String,
            adName: String
        ): FlutterPoiItem {
            return FlutterPoiItem().apply {
                // Empty region fields of the POI fall back to the given defaults
                this.adCode = if (poiItem.adCode.isNotEmpty()) poiItem.adCode else adCode
                this.adName = if (poiItem.adName.isNotEmpty()) poiItem.adName else adName
                businessArea = poiItem.businessArea
                this.cityCode = if (poiItem.cityCode.isNotEmpty()) poiItem.cityCode else cityCode
                this.cityName = if (poiItem.cityName.isNotEmpty()) poiItem.cityName else cityName
                poiId = poiItem.poiId
                direction = poiItem.direction
                title = poiItem.title
                distance = poiItem.distance
                email = poiItem.email
                poiItem.enter?.let {
                    enter = FlutterLatLonPoint().apply {
                        latitude = it.latitude
                        longitude = it.longitude
                    }
                }
                poiItem.exit?.let {
                    exit = FlutterLatLonPoint().apply {
                        latitude = it.latitude
                        longitude = it.longitude
                    }
                }
                // Unlike the HL variant, the main point is set only when the SDK item has a
                // latLonPoint. Otherwise the FlutterPoiItem default remains.
                poiItem.latLonPoint?.let {
                    latLonPoint = FlutterLatLonPoint().apply {
                        latitude = it.latitude
                        longitude = poiItem.latLonPoint.longitude
                    }
                }
                parkingType = poiItem.parkingType
                postcode = poiItem.postcode
                provinceCode = poiItem.provinceCode
                provinceName = poiItem.provinceName
                shopID = poiItem.shopID
                typeDes = poiItem.typeDes
                tel = poiItem.tel
                snippet = poiItem.snippet
                website = poiItem.website
                typeCode = poiItem.typeCode
                // Sub-POI fields are copied as they are, with no empty-string or -1 defaults. The
                // coordinates come from each sub-POI's own latLonPoint.
                subPois = poiItem.subPois?.map {
                    FlutterSubPoiItem().apply {
                        distance = it.distance
                        title = it.title
                        poiId = it.poiId
                        subName = it.subName
                        snippet = it.snippet
                        subTypeDes = it.subTypeDes
                        latLonPoint = FlutterLatLonPoint().apply {
                            latitude = it.latLonPoint.latitude
                            longitude = it.latLonPoint.longitude
                        }
                    }
                }?.toMutableList()
            }
        }
    }
}
