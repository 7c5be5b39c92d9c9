/*
 * Holds a latitude/longitude pair as an immutable value that can travel through an Android Parcel;
 * the Parcel constructor reads the two doubles in the same order writeToParcel writes them,
 * latitude first.
 */
package com.cytavel.vehiclemap.component.navi

import android.os.Parcel
import android.os.Parcelable

class VehicleNaviLatLng(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up CREATOR to rebuild instances, and createFromParcel delegates to the Parcel
     * constructor.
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
