/*
 * A Parcelable value holding lat and two alternative coordinates, lon and lng, written and read as
 * three doubles in declaration order. pickCoordinate chooses between lon and lng.
 */
package com.cytavel.mapeco.main.data

import android.os.Parcel
import android.os.Parcelable

data class LatLngModel(
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val lng: Double = 0.0
): Parcelable {



    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LatLngModel> = object : Parcelable.Creator<LatLngModel> {
            override fun createFromParcel(parcel: Parcel): LatLngModel {
                return LatLngModel(
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<LatLngModel?> {
                return arrayOfNulls(size)
            }
        }

        // lon when it is non-zero, otherwise lng; 0.0 for a null model
        fun pickCoordinate(model: LatLngModel?): Double {
            return model?.run {
                // For example, lon 0.0 with lng 116.4 gives 116.4, while lon 121.5 gives 121.5
                // whatever lng holds.
                if (lon != 0.0) {
                    lon
                } else {
                    lng
                }
            } ?: 0.0
        }
    }

    /**
     * Compares all three doubles exactly, with no tolerance. The javaClass check returns false for
     * null or any other type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LatLngModel

        if (lat != other.lat) return false
        if (lon != other.lon) return false
        return lng == other.lng
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match the positional arguments in createFromParcel: lat, then lon, then lng.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeDouble(lng)
    }
}
