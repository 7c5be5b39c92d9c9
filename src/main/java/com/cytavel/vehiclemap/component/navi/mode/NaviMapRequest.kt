/*
 * Navigation request with destinations, optional waypoints and two integer settings, made
 * Parcelable so it can travel in a Parcel; fields are read back in exactly the order they are
 * written.
 */
package com.cytavel.vehiclemap.component.navi.mode

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.navi.VehicleNaviLatLng

data class NaviMapRequest(
    val to: List<VehicleNaviLatLng>,//终点
    val wayPoints:List<VehicleNaviLatLng>? =null,//途径点
    val starategy:Int= 10,//导航路径模式
    val naviType:Int= 0
):Parcelable {

    /**
     * Order must match writeToParcel; destinations are force-unwrapped because the field is
     * non-null, while waypoints may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(VehicleNaviLatLng)!!,
        parcel.createTypedArrayList(VehicleNaviLatLng),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(to)
        parcel.writeTypedList(wayPoints)
        parcel.writeInt(starategy)
        parcel.writeInt(naviType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<NaviMapRequest> {
        override fun createFromParcel(parcel: Parcel): NaviMapRequest {
            return NaviMapRequest(parcel)
        }

        override fun newArray(size: Int): Array<NaviMapRequest?> {
            return arrayOfNulls(size)
        }
    }
}
