/*
 * Navigation request holding destination points, optional waypoints and two integer settings that
 * default to 10 and 1. It passes through Parcels field by field, and VehicleNaviLatLng.CREATOR
 * rebuilds each list element.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

data class NaviMapRequest(val to: List<VehicleNaviLatLng>,
                          val wayPoints: List<VehicleNaviLatLng>? = null,
                          val starategy: Int = 10,
                          val naviType: Int = 1
) : Parcelable {
    /**
     * The non-null assertion holds because writeToParcel always writes the non-null destination
     * list. Null waypoints are written as a null list and read back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(VehicleNaviLatLng.CREATOR)!!,
            parcel.createTypedArrayList(VehicleNaviLatLng.CREATOR),
            parcel.readInt(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(to)
        parcel.writeTypedList(wayPoints)
        parcel.writeInt(starategy)
        parcel.writeInt(naviType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NaviMapRequest> {
        override fun createFromParcel(parcel: Parcel): NaviMapRequest {
            return NaviMapRequest(parcel)
        }

        override fun newArray(size: Int): Array<NaviMapRequest?> {
            return arrayOfNulls(size)
        }
    }

}
