/*
 * Carries three ints for one via point (viaIndex, distance, time) as an immutable value, flattened
 * to a Parcel and rebuilt by CREATOR.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable

data class WaypointInfoModel(val viaIndex: Int = 0, val distance: Int = 0, val time: Int = 0): Parcelable{
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(viaIndex)
        out.writeInt(distance)
        out.writeInt(time)
    }

    companion object CREATOR : Parcelable.Creator<WaypointInfoModel> {
        override fun createFromParcel(parcel: android.os.Parcel): WaypointInfoModel {
            // Arguments are evaluated left to right, so the three reads restore viaIndex, distance
            // and time in write order.
            return WaypointInfoModel(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<WaypointInfoModel?> = arrayOfNulls(size)
    }

}
