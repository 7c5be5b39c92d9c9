/*
 * Holds navigation state: road class and link type enums plus remaining distance and estimated
 * time as Ints. The Parcel constructor first runs the no-arg constructor and then reads the Ints,
 * so a received copy has COMMON_WAY and ORDINARY_ROAD whatever the sender held.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.sctx.enums.HLLinkType
import com.cytavel.vehiclemap.component.sctx.enums.HLRoadClass

/**
 * Only remainingDistance and estimatedTime are written to a Parcel.
 */
class HLVehicleNaviInfoModel() : Parcelable {
    var roadClass: HLRoadClass = HLRoadClass.COMMON_WAY
    var linkType: HLLinkType = HLLinkType.ORDINARY_ROAD
    var remainingDistance: Int = 0
    var estimatedTime: Int = 0

    constructor(parcel: Parcel) : this() {
        // The order must match writeToParcel: distance first, then time.
        remainingDistance = parcel.readInt()
        estimatedTime = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(remainingDistance)
        parcel.writeInt(estimatedTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HLVehicleNaviInfoModel> {
        override fun createFromParcel(parcel: Parcel): HLVehicleNaviInfoModel {
            return HLVehicleNaviInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<HLVehicleNaviInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
