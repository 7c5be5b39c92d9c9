/*
 * Holds a latitude/longitude pair that can be parcelled and converted to and from the map SDK's
 * LatLng and LatLonPoint, an Android Location and a VehiclePoi. Equality and hashing use only lat
 * and lng, so values that differ only in poiId are equal.
 */
package com.cytavel.vehiclemap.component.lbs

import android.location.Location
import android.os.Parcelable
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import kotlinx.parcelize.Parcelize

@Parcelize
data class  VehicleLatLng(override var lat: Double = 0.0, override var lng: Double = 0.0 ,override var poiId: String = ""): Parcelable, IRecommendLatLng{

    /**
     * Compares lat and lng with exact Double comparison. poiId is ignored, so a POI point and a
     * raw location at the same coordinates are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VehicleLatLng

        if (lat != other.lat) return false
        if (lng != other.lng) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the two coordinate hashes with multiplier 31 and leaves poiId out, matching
        // equals.
        var result = lat.hashCode()
        result = 31 * result + lng.hashCode()
        return result
    }

    companion object {
        fun hashDouble(value: Double): Int = value.hashCode()

        fun fromLocation(loc : Location?) : VehicleLatLng?{
            // A null location gives null, and the result's poiId keeps its empty default.
            return if (loc != null) VehicleLatLng(loc.latitude, loc.longitude) else null
        }

        fun fromALatLng(latLng: LatLng?): VehicleLatLng?{
            return latLng?.let { VehicleLatLng(it.latitude, it.longitude) }
        }

        fun fromVehiclePoi(latLng: VehiclePoi?): VehicleLatLng?{
            // Only this factory carries over a poiId.
            return latLng?.let { VehicleLatLng(it.lat, it.lon, it.poiId) }
        }

        fun toAMapLatLng(vehicleLatLng: VehicleLatLng) : LatLng{
            return LatLng(vehicleLatLng.lat, vehicleLatLng.lng)
        }
    }

    override fun toALatLng(): LatLng {
        return Companion.toAMapLatLng(this)
    }

    override fun toLatLngPoint(): LatLonPoint {
        return LatLonPoint(lat, lng)
    }
}
