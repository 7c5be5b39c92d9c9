/*
 * Holds one route address, with its coordinates kept as text, and converts it to and from the
 * app's other address shapes: HitchRouteAddress, HLPHPOIAddress, VehiclePoi and a map LatLng. The
 * four address converters in the companion return null for a null input and turn null strings into
 * empty ones. getLatLon instead turns a null address into the coordinates 0, 0. Coordinates are
 * parsed to doubles only when a LatLng or VehiclePoi is built. Equality is by value over the
 * constructor properties plus bizArea, and hashCode reads the same set.
 */
package com.cytavel.hitch.business.model.model.entity

import com.amap.api.maps.model.LatLng
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehiclemap.component.poi.VehiclePoi

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Route address with latitude and longitude kept as strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRouteAddr(
    var lon: String = "",
    var lat: String = "",
    var longAddr: String = "",
    var shortAddr: String = "",
    var cityCode: String = "",
    var cityName: String = "",
    var adCode: String = "",
    var adName: String = "",
    var poiId: String = "",
    var poiInfo: String = "",
    var recommend: Boolean = false,
    var source: Int = 0,
    var streetInfo: String = "",
    var addrType: Int = 0
) : Serializable {
    /**
     * Declared outside the constructor, yet still compared by equals and hashCode, unlike wayId,
     * recommendSource and poiType below.
     */
    var bizArea: String = ""

    /** The waypoint's id within its order; 999 marks the pickup point. */
    var wayId: Int = 0

    /** Where a recommended destination comes from: 1 history, 2 and 3 the two recommend sources. */
    var recommendSource: Int = 0
    /**
     * Filled only from an HLPHPOIAddress and handed back in toHLPHPOIAddress; equals and hashCode
     * leave it out.
     */
    var poiType: String = ""

    companion object {
        /**
         * Copies ten fields: both address texts, lon, lat, cityCode, cityName, adCode, poiId,
         * recommend and addrType. adName, poiInfo, source, streetInfo, bizArea, poiType, wayId and
         * recommendSource keep their defaults, so only those ten survive a trip out through
         * toRouteAddress and back.
         */
        fun fromRouteAddress(hitchRouteAddress: HitchRouteAddress?): HitchRouteAddr? {
            if (hitchRouteAddress == null) return null

            val hitchRouteAddr = HitchRouteAddr()
            hitchRouteAddr.longAddr = hitchRouteAddress.longAddress ?: ""
            hitchRouteAddr.shortAddr = hitchRouteAddress.shortAddress ?: ""
            hitchRouteAddr.lon = hitchRouteAddress.lon ?: ""
            hitchRouteAddr.lat = hitchRouteAddress.lat ?: ""
            hitchRouteAddr.cityCode = hitchRouteAddress.cityCode ?: ""
            hitchRouteAddr.cityName = hitchRouteAddress.cityName ?: ""
            hitchRouteAddr.adCode = hitchRouteAddress.adCode ?: ""
            hitchRouteAddr.poiId = hitchRouteAddress.poiId ?: ""
            hitchRouteAddr.recommend = hitchRouteAddress.recommend
            hitchRouteAddr.addrType = hitchRouteAddress.addrType

            return hitchRouteAddr
        }

        /** A chosen POI as a route address; null fields become empty strings. */
        fun fromHLPHPOIAddress(poiAddress: HLPHPOIAddress?): HitchRouteAddr? {
            if (poiAddress == null) return null
            return HitchRouteAddr(
                lon = poiAddress.longitude ?: "",
                lat = poiAddress.latitude ?: "",
                longAddr = poiAddress.longAddr ?: "",
                shortAddr = poiAddress.shortAddr ?: "",
                cityCode = poiAddress.cityCode ?: "",
                cityName = poiAddress.cityName ?: "",
                adCode = poiAddress.adCode ?: "",
                adName = poiAddress.adName ?: "",
                poiId = poiAddress.poiId ?: "",
                recommend = poiAddress.recommend,
                addrType = poiAddress.addrType
            ).apply {
                // bizArea and poiType are body properties rather than constructor parameters, so
                // they are set in apply once the object exists.
                bizArea = poiAddress.businessArea ?: ""
                poiType = poiAddress.poiType ?: ""
            }
        }

        /** The address's coordinates, as getLatLon reads them. */
        val HitchRouteAddr.latLon: LatLng
            /**
             * Java callers reach this getter as latLonOf.
             */
            @JvmName("latLonOf")
            get() = getLatLon(this)

        fun getLatLon(addr: HitchRouteAddr?): LatLng {
            // Latitude comes first, matching LatLng's argument order. A null address feeds the
            // text "0" for both coordinates, and 0.0 is passed as the fallback to each parse.
            return LatLng((addr?.lat ?: "0").toDoubleOrDefault(0.0), (addr?.lon ?: "0").toDoubleOrDefault(0.0))
        }

        /**
         * Mirrors fromRouteAddress over the same ten fields. Empty strings are passed on as they
         * are rather than turned back into null.
         */
        fun toRouteAddress(hitchRouteAddr: HitchRouteAddr?): HitchRouteAddress? {
            if (hitchRouteAddr == null) return null

            val hitchRouteAddress = HitchRouteAddress()
            hitchRouteAddress.longAddress = hitchRouteAddr.longAddr
            hitchRouteAddress.shortAddress = hitchRouteAddr.shortAddr
            hitchRouteAddress.lon = hitchRouteAddr.lon
            hitchRouteAddress.lat = hitchRouteAddr.lat
            hitchRouteAddress.cityCode = hitchRouteAddr.cityCode
            hitchRouteAddress.cityName = hitchRouteAddr.cityName
            hitchRouteAddress.adCode = hitchRouteAddr.adCode
            hitchRouteAddress.poiId = hitchRouteAddr.poiId
            hitchRouteAddress.recommend = hitchRouteAddr.recommend
            hitchRouteAddress.addrType = hitchRouteAddr.addrType
            return hitchRouteAddress
        }

        /** The address as the POI pages take it; null without an address. */
        fun toHLPHPOIAddress(hitchRouteAddr: HitchRouteAddr?): HLPHPOIAddress? {
            if (hitchRouteAddr == null) return null
            // addrType is not among the values passed here, and recommend is set after
            // construction in apply.
            return HLPHPOIAddress(
                adCode = hitchRouteAddr.adCode,
                adName = hitchRouteAddr.adName,
                cityCode = hitchRouteAddr.cityCode,
                cityName = hitchRouteAddr.cityName,
                shortAddr = hitchRouteAddr.shortAddr,
                longAddr = hitchRouteAddr.longAddr,
                longitude = hitchRouteAddr.lon,
                latitude = hitchRouteAddr.lat,
                poiId = hitchRouteAddr.poiId,
                poiType = hitchRouteAddr.poiType,
                businessArea = hitchRouteAddr.bizArea
            ).apply {
                recommend = hitchRouteAddr.recommend
            }
        }

        /**
         * Map coordinates repeat the plain coordinates. Unparsable coordinates become 0.0.
         */
        fun toVehiclePoi(hitchRouteAddr: HitchRouteAddr): VehiclePoi {
            // Each coordinate is parsed once for its plain field and again for its map field. So
            // lat "" gives 0.0 for both lat and mapLat, while lon "121.5" gives 121.5 for both lon
            // and mapLon.
            return VehiclePoi(
                lat = hitchRouteAddr.lat.toDoubleOrNull() ?: 0.0,
                lon = hitchRouteAddr.lon.toDoubleOrNull() ?: 0.0,
                mapLon = hitchRouteAddr.lon.toDoubleOrNull() ?: 0.0,
                mapLat = hitchRouteAddr.lat.toDoubleOrNull() ?: 0.0,
                longAddr = hitchRouteAddr.longAddr,
                shortAddr = hitchRouteAddr.shortAddr,
                cityCode = hitchRouteAddr.cityCode,
                cityName = hitchRouteAddr.cityName,
                adCode = hitchRouteAddr.adCode,
                poiId = hitchRouteAddr.poiId,
                recommend = hitchRouteAddr.recommend
            )
        }
    }

    /**
     * Compares the fourteen constructor properties plus bizArea. wayId, recommendSource and
     * poiType are ignored, so two addresses that differ only in those are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class. A null other fails here because other?.javaClass is then
        // null.
        if (javaClass != other?.javaClass) return false

        other as HitchRouteAddr

        if (lon != other.lon) return false
        if (lat != other.lat) return false
        if (longAddr != other.longAddr) return false
        if (shortAddr != other.shortAddr) return false
        if (cityCode != other.cityCode) return false
        if (cityName != other.cityName) return false
        if (adCode != other.adCode) return false
        if (adName != other.adName) return false
        if (poiId != other.poiId) return false
        if (poiInfo != other.poiInfo) return false
        if (recommend != other.recommend) return false
        if (source != other.source) return false
        if (streetInfo != other.streetInfo) return false
        if (addrType != other.addrType) return false
        if (bizArea != other.bizArea) return false
        return true
    }

    /**
     * Combines exactly the fields that equals compares, in the same order, so equal objects get
     * equal hashes. The Int fields source and addrType are added as their own values. Every field
     * is a var, so changing one while the object sits in a HashSet, or serves as a HashMap key,
     * leaves it filed under its old hash.
     */
    override fun hashCode(): Int {
        var result = lon.hashCode()
        result = 31 * result + lat.hashCode()
        result = 31 * result + longAddr.hashCode()
        result = 31 * result + shortAddr.hashCode()
        result = 31 * result + cityCode.hashCode()
        result = 31 * result + cityName.hashCode()
        result = 31 * result + adCode.hashCode()
        result = 31 * result + adName.hashCode()
        result = 31 * result + poiId.hashCode()
        result = 31 * result + poiInfo.hashCode()
        result = 31 * result + recommend.hashCode()
        result = 31 * result + source
        result = 31 * result + streetInfo.hashCode()
        result = 31 * result + addrType
        result = 31 * result + bizArea.hashCode()
        return result
    }
}
