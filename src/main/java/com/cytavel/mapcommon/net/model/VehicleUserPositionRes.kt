/*
 * Holds a position fix and makes it Parcelable by hand, so writeToParcel and CREATOR must handle
 * the fields in the same order.
 */
package com.cytavel.mapcommon.net.model

import android.os.Parcel
import android.os.Parcelable

data class VehicleUserPositionRes(var lat: Double = 0.0,
                                  var lon: Double = 0.0,
                                  var timestamp: Long = 0) : Parcelable {

    /**
     * Zero means none of the fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeLong(timestamp)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up by
         * name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleUserPositionRes> = object : Parcelable.Creator<VehicleUserPositionRes> {
            override fun createFromParcel(parcel: Parcel): VehicleUserPositionRes {
                // Named arguments are evaluated in written order, so the reads follow the lat,
                // lon, timestamp write order.
                return VehicleUserPositionRes(
                        lat = parcel.readDouble(),
                        lon = parcel.readDouble(),
                        timestamp = parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<VehicleUserPositionRes?> {
                return arrayOfNulls(size)
            }
        }
    }

}
