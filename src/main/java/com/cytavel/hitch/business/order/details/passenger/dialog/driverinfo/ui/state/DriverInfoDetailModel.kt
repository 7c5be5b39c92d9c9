/*
 * Holds driver detail state as an immutable data class that can travel in an Android Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. The CREATOR companion lets the framework rebuild single instances and arrays.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.state

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.mvi.core.UIState

data class DriverInfoDetailModel(
    val avatarIndex: Int = 0,
    val avatar: String? = null,
    val tailPhoneNumber: String = "",
    val baseInfo: List<String> = listOf(),
    val driverOtherInfo: List<DriverOtherInfoModel> = listOf(),
) : UIState, Parcelable {

    /**
     * A null read falls back to the empty default for the phone text and both lists, while avatar
     * stays nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: listOf(),
        parcel.createTypedArrayList(DriverOtherInfoModel.CREATOR) ?: listOf(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(avatarIndex)
        parcel.writeString(avatar)
        parcel.writeString(tailPhoneNumber)
        parcel.writeStringList(baseInfo)
        // Each entry is written through DriverOtherInfoModel.writeToParcel, and the constructor
        // reads the entries back through that type's CREATOR.
        parcel.writeTypedList(driverOtherInfo)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DriverInfoDetailModel> {
        override fun createFromParcel(parcel: Parcel): DriverInfoDetailModel {
            return DriverInfoDetailModel(parcel)
        }

        override fun newArray(size: Int): Array<DriverInfoDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
