/*
 * Converts geocoding results from two sources, the AMap services GeocodeAddress and HLGeoAddress,
 * into one flat FlutterGeocode, and can turn that into a string-keyed map. Each converter fills a
 * fresh default instance field by field and builds a new FlutterLatLonPoint from the source
 * coordinates. toMap reads only the properties, so any change made after conversion appears in the
 * map.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import com.amap.api.services.geocoder.GeocodeAddress
import com.cytavel.map.model.geo.HLGeoAddress

/**
 * Every property is nullable and defaults to null, so the converters can start from an empty
 * instance and assign only what the source supplies. As a data class, its equality and copy cover
 * all ten properties.
 */
data class FlutterGeocode(
        var adcode: String? = null,
        var building: String? = null,
        var city: String? = null,
        var district: String? = null,
        var formatAddress: String? = null,
        var level: String? = null,
        var neighborhood: String? = null,
        var province: String? = null,
        var latLonPoint: FlutterLatLonPoint? = null,
        var township: String? = null
) {
    companion object {
        /**
         * Copies the AMap fields one to one, so strings stay null where the source has none.
         * Latitude and longitude are read straight from the source's latLonPoint.
         */
        fun transformGeocodeNativeToFlutter(geocodeResult: GeocodeAddress): FlutterGeocode {
            val flutterGeocode = FlutterGeocode()
            flutterGeocode.adcode = geocodeResult.adcode
            flutterGeocode.building = geocodeResult.building
            flutterGeocode.city = geocodeResult.city
            flutterGeocode.district = geocodeResult.district
            flutterGeocode.formatAddress = geocodeResult.formatAddress
            flutterGeocode.level = geocodeResult.level
            flutterGeocode.neighborhood = geocodeResult.neighborhood
            flutterGeocode.province = geocodeResult.province
            flutterGeocode.township = geocodeResult.township

            val flutterLatLonPoint = FlutterLatLonPoint()
            val nativeLatLonPoint = geocodeResult.latLonPoint
            flutterLatLonPoint.latitude = nativeLatLonPoint.latitude
            flutterLatLonPoint.longitude = nativeLatLonPoint.longitude
            flutterGeocode.latLonPoint = flutterLatLonPoint
            return flutterGeocode
        }

        /**
         * Does the same mapping for HLGeoAddress, whose property names differ in case (adCode,
         * townShip), and guards the coordinate read.
         */
        fun transformGeocodeNativeToFlutter(geocodeResult: HLGeoAddress): FlutterGeocode {
            val flutterGeocode = FlutterGeocode()
            flutterGeocode.adcode = geocodeResult.adCode
            flutterGeocode.building = geocodeResult.building
            flutterGeocode.city = geocodeResult.city
            flutterGeocode.district = geocodeResult.district
            flutterGeocode.formatAddress = geocodeResult.formatAddress
            flutterGeocode.level = geocodeResult.level
            flutterGeocode.neighborhood = geocodeResult.neighborhood
            flutterGeocode.province = geocodeResult.province
            flutterGeocode.township = geocodeResult.townShip

            val flutterLatLonPoint = FlutterLatLonPoint()
            val nativeLatLonPoint = geocodeResult.latLonPoint
            // A missing source point gives a point at 0.0, 0.0 rather than a null latLonPoint, so
            // a caller cannot tell an absent position from one at that coordinate.
            flutterLatLonPoint.latitude = nativeLatLonPoint?.latitude ?: 0.0
            flutterLatLonPoint.longitude = nativeLatLonPoint?.longitude ?: 0.0
            flutterGeocode.latLonPoint = flutterLatLonPoint
            return flutterGeocode
        }
    }

    /**
     * Keys match the property names. latLonPoint is always emitted as a nested map, so a null
     * point becomes latitude and longitude entries that are both null, not a null entry.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
                "adcode" to adcode,
                "building" to building,
                "city" to city,
                "district" to district,
                "formatAddress" to formatAddress,
                "level" to level,
                "neighborhood" to neighborhood,
                "province" to province,
                "latLonPoint" to mapOf(
                        "latitude" to latLonPoint?.latitude,
                        "longitude" to latLonPoint?.longitude
                ),
                "township" to township
        )
    }
}
