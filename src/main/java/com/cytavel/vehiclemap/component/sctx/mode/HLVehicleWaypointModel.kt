/*
 * Holds one waypoint of a passenger order (order id, POI name and id, coordinates, type) as a
 * mutable data class that can be passed through a Parcel. The secondary constructor, reached via
 * CREATOR, reads the fields back in the order writeToParcel writes them.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable

data class HLVehicleWaypointModel(var paxOrderId: String? = "",
                                  var poiName: String? = "",
                                  var poiId: String? = "",
                                  var lat: Double = 0.0,
                                  var lon: Double = 0.0,
                                  var type: Int = 0) : Parcelable{
    /**
     * Reads must match writeToParcel field for field; reordering either side silently swaps values
     * such as lat and lon.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readInt()) {
    }



    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paxOrderId)
        parcel.writeString(poiName)
        parcel.writeString(poiId)
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeInt(type)
    }



    companion object CREATOR : Parcelable.Creator<HLVehicleWaypointModel> {
        override fun createFromParcel(parcel: Parcel) : HLVehicleWaypointModel  = HLVehicleWaypointModel(parcel)

        override fun newArray(size: Int) : Array<HLVehicleWaypointModel?> = arrayOfNulls(size)
    }

}
