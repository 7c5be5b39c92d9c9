/*
 * Holds one extra driver info entry: an Int type, six texts, and an Int level. It is Parcelable,
 * so DriverInfoDetailModel can write and read lists of these entries. The Parcel constructor reads
 * the values in the order writeToParcel writes them: type first, then the six Strings, then
 * driverLevel.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.state

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.mvi.core.UIState

data class DriverOtherInfoModel(
    val type: Int = -1,
    val title: String = "",
    val driverLvImageUrl: String = "",
    val safetyCertification: String = "",
    val vehiclePlateNum: String = "",
    val vehicleMsgStr: String = "",
    val vehicleImageUrl: String = "",
    val driverLevel: Int = -1,
) : UIState, Parcelable {

    /**
     * A null String read back becomes an empty string, so a rebuilt entry has no null fields. If a
     * field is added or moved, the same change must be made here and in writeToParcel, or the
     * later values are read from the wrong slots.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(title)
        parcel.writeString(driverLvImageUrl)
        parcel.writeString(safetyCertification)
        parcel.writeString(vehiclePlateNum)
        parcel.writeString(vehicleMsgStr)
        parcel.writeString(vehicleImageUrl)
        parcel.writeInt(driverLevel)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * DriverInfoDetailModel passes this CREATOR to createTypedArrayList to rebuild its
     * driverOtherInfo list.
     */
    companion object CREATOR : Parcelable.Creator<DriverOtherInfoModel> {
        override fun createFromParcel(parcel: Parcel): DriverOtherInfoModel {
            return DriverOtherInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<DriverOtherInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
