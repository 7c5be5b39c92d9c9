/*
 * Carries remaining distance and estimated time as Ints, and writes both to a Parcel and reads
 * them back in the same order.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable

data class HLVehicleEtaInfoModel(

    var remainingDistance: Int = 0,
    var estimatedTime: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(remainingDistance)
        parcel.writeInt(estimatedTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HLVehicleEtaInfoModel> {
        override fun createFromParcel(parcel: Parcel): HLVehicleEtaInfoModel {
            // The reads follow the write order, distance first and then time; swapping either side
            // would silently exchange the two values.
            return HLVehicleEtaInfoModel(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<HLVehicleEtaInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
