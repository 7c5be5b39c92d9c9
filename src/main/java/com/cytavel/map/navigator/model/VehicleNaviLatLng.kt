/*
 * Immutable latitude and longitude pair that can be passed through Android Parcels. The Parcel
 * constructor reads the two doubles in the same order writeToParcel writes them.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class VehicleNaviLatLng(val latitude: Double = 0.0,
                        val longitude: Double = 0.0
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Typed-list reads in NaviMapRequest use this creator to rebuild each element.
     */
    companion object CREATOR : Parcelable.Creator<VehicleNaviLatLng> {
        override fun createFromParcel(parcel: Parcel): VehicleNaviLatLng {
            return VehicleNaviLatLng(parcel)
        }

        override fun newArray(size: Int): Array<VehicleNaviLatLng?> {
            return arrayOfNulls(size)
        }
    }

}
