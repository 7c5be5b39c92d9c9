/*
 * Pairs a passenger order id with an integer sequence type and makes the pair Parcelable, writing
 * and reading the two fields in the same order.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable

/**
 * 订单服务信息
 *
 */
data class HLVehiclePaxOrderSequenceModel(
    var paxOrderId: String = "",
    var sequenceType: Int = 0
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(paxOrderId)
        dest.writeInt(sequenceType)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HLVehiclePaxOrderSequenceModel> =
            object : Parcelable.Creator<HLVehiclePaxOrderSequenceModel> {
                override fun createFromParcel(source: Parcel): HLVehiclePaxOrderSequenceModel {
                    // paxOrderId is non-null when written, so the assertion holds for parcels
                    // produced by writeToParcel.
                    return HLVehiclePaxOrderSequenceModel(
                        paxOrderId = source.readString()!!,
                        sequenceType = source.readInt()
                    )
                }

                override fun newArray(size: Int): Array<HLVehiclePaxOrderSequenceModel?> = arrayOfNulls(size)
            }
    }
}
