/*
 * Converts reverse-geocoding results into FlutterReGeocode, a data class holding a formatted
 * address, an address component and a POI list. There are two factories, one for HLReGeoCodeResult
 * and one for the AMap RegeocodeResult. Both pass each POI to FlutterAddressComponent with the
 * same four context values from the parent address, so every item in pois shares one city code,
 * city label, adCode and district.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import android.text.TextUtils
import com.amap.api.services.geocoder.RegeocodeResult
import com.cytavel.map.model.regeo.HLReGeoCodeResult

data class FlutterReGeocode(
    val formattedAddress: String,
    val addressComponent: FlutterAddressComponent,
    val pois: List<FlutterPoiItem>
) {

    companion object {
        /**
         * Every read goes through reGeoAddress?, so a null reGeoAddress gives an empty
         * formattedAddress and an empty pois list, and null codes become empty strings. The city
         * label falls back to district when cityName is null or empty: for example, cityName ""
         * with district "D" passes "D".
         */
        fun transformHLReGeocodeNativeToFlutter(regeoCodeResult: HLReGeoCodeResult): FlutterReGeocode {
            return FlutterReGeocode(
                formattedAddress = regeoCodeResult.reGeoAddress?.formatAddress ?: "",
                addressComponent = FlutterAddressComponent.transformHLAddressComponentNativeToFlutter(
                    regeoCodeResult.reGeoAddress
                ),
                pois = regeoCodeResult.reGeoAddress?.pois?.toList()?.map { hlPoiItem ->
                    FlutterAddressComponent.transformHLPoiItemNativeToFlutter(
                        hlPoiItem,
                        regeoCodeResult.reGeoAddress?.cityCode ?: "",
                        if (TextUtils.isEmpty(regeoCodeResult.reGeoAddress?.cityName)) (regeoCodeResult.reGeoAddress?.district
                            ?: "") else (regeoCodeResult.reGeoAddress?.cityName ?: ""),
                        regeoCodeResult.reGeoAddress?.adCode ?: "",
                        regeoCodeResult.reGeoAddress?.district ?: ""
                    )
                } ?: emptyList()
            )
        }
        /**
         * Does the same mapping for the AMap result, but reads regeocodeAddress and its fields
         * directly, with no empty-string defaults. An empty city still falls back to district, as
         * in the other factory.
         */
        fun transformReGeocodeNativeToFlutter(regeocodeResult: RegeocodeResult): FlutterReGeocode {
            return FlutterReGeocode(
                formattedAddress = regeocodeResult.regeocodeAddress.formatAddress,
                addressComponent = FlutterAddressComponent.transformAddressComponentNativeToFlutter(
                    regeocodeResult.regeocodeAddress
                ),
                pois = regeocodeResult.regeocodeAddress.pois.map { poiItem ->
                    FlutterAddressComponent.transformPoiItemNativeToFlutter(
                        poiItem,
                        regeocodeResult.regeocodeAddress.cityCode,
                        if (TextUtils.isEmpty(regeocodeResult.regeocodeAddress.city)) regeocodeResult.regeocodeAddress.district else regeocodeResult.regeocodeAddress.city,
                        regeocodeResult.regeocodeAddress.adCode,
                        regeocodeResult.regeocodeAddress.district
                    )
                }
            )
        }
    }
}
