/*
 * Parcelable coordinate holder with three Double fields, lat, lon and lng, all defaulting to 0.0.
 * It is parcelled as three doubles in declaration order, and equals and hashCode both use all
 * three fields.
 */
package com.cytavel.map_business_poi.main.data

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

data class LatLngModel(val lat: Double = 0.0, val lon: Double = 0.0, val lng: Double = 0.0) :
    Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order is lat, lon, lng. createFromParcel reads the three doubles back by position
     * in this same order, so reordering either side swaps fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(lat)
        out.writeDouble(lon)
        out.writeDouble(lng)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LatLngModel

        if (lat != other.lat) return false
        if (lon != other.lon) return false
        if (lng != other.lng) return false

        return true
    }

    override fun hashCode(): Int {
        var result = VehicleLatLng.hashDouble(lat)
        result = 31 * result + VehicleLatLng.hashDouble(lon)
        result = 31 * result + VehicleLatLng.hashDouble(lng)
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LatLngModel> =
            object : Parcelable.Creator<LatLngModel> {

                override fun createFromParcel(parcel: Parcel): LatLngModel {
                    val lat = parcel.readDouble()
                    val lng = parcel.readDouble()
                    val lng2 = parcel.readDouble()

                    return LatLngModel(lat, lng, lng2)
                }

                override fun newArray(size: Int): Array<LatLngModel?> =
                    arrayOfNulls(size)
            }

        /**
         * Returns lon unless it is exactly 0.0, in which case it returns lng; a null model gives
         * 0.0. Example: lon 0.0 with lng 121.4 gives 121.4, while lon 120.1 gives 120.1 whatever
         * lng holds.
         */
        fun pickCoordinate(model: LatLngModel?): Double {
            if (model == null) {
                return 0.0
            }
            return if (0.0 == model.lon) {
                model.lng
            } else {
                model.lon
            }
        }
    }
}
