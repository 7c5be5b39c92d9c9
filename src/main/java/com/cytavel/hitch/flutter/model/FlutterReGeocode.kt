/*
 * Converts a reverse-geocoding result, from either the AMap search SDK or HLReGeoCodeResult, into
 * a FlutterReGeocode holding the formatted address, an address component and the POI list. Both
 * overloads hand the component and each POI to FlutterAddressComponent.
 */
package com.cytavel.hitch.flutter.model

import com.amap.api.services.geocoder.RegeocodeResult
import com.cytavel.middle.poi_bundle.searchaddress.model.FlutterPoiItem
import com.cytavel.map.model.regeo.HLReGeoCodeResult

/**
 * @Description 逆地理编码
 */
data class FlutterReGeocode(
    val formattedAddress: String,
    val addressComponent: FlutterAddressComponent,
    val pois: List<FlutterPoiItem>
){

    companion object {
        fun transformReGeocodeNativeToFlutter(regeocodeResult: RegeocodeResult): FlutterReGeocode {
            val formattedAddress = regeocodeResult.regeocodeAddress.formatAddress
            val addressComponent = FlutterAddressComponent.transformAddressComponentNativeToFlutter(regeocodeResult.regeocodeAddress)
            val pois = regeocodeResult.regeocodeAddress.pois.map {
                FlutterAddressComponent.transformPoiItemNativeToFlutter(it)
            }
            return FlutterReGeocode(formattedAddress, addressComponent, pois)
        }

        /**
         * Tolerates a missing reGeoAddress: the address becomes an empty string, null POI entries
         * are dropped and a missing list gives an empty one. The possibly null address is still
         * passed to the component converter.
         */
        fun transformReGeocodeNativeToFlutter(regeocodeResult: HLReGeoCodeResult): FlutterReGeocode {
            val formattedAddress = regeocodeResult.reGeoAddress?.formatAddress ?:""
            val addressComponent = FlutterAddressComponent.transformAddressComponentNativeToFlutter(regeocodeResult.reGeoAddress)
            val pois = regeocodeResult.reGeoAddress?.pois?.filterNotNull()?.map {
                FlutterAddressComponent.transformPoiItemNativeToFlutter(it)
            } ?: emptyList()
            return FlutterReGeocode(formattedAddress, addressComponent, pois)
        }
    }
}
