/*
 * Holds a passenger's avatar index and image, phone tail, base info lines and a list of other info
 * entries as immutable UI state. It crosses a Parcel by writing its five fields in a fixed order,
 * which the Parcel constructor reads back in that same order.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo.ui.state

import android.os.Parcel
import android.os.Parcelable

import com.cytavel.mvi.core.UIState

data class HitchPaxBaseInfoModel(
    val avatarIndex :Int = 0,
    val avatar:String = "",
    val tailPhoneNumber: String = "",
    val baseInfo:List<String> = emptyList(),
    val passengerOtherInfo: List<PaxOtherInfoModel> = emptyList()

) :Parcelable,UIState {
    /**
     * Null strings or lists read from the parcel become empty values, so a restored model never
     * holds null fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: emptyList(),
        parcel.createTypedArrayList(PaxOtherInfoModel.CREATOR) ?: emptyList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(avatarIndex)
        parcel.writeString(avatar)
        parcel.writeString(tailPhoneNumber)
        parcel.writeStringList(baseInfo)
        // Written last because the constructor reads it last; a parcel carries no field names, so
        // the write and read orders must match.
        parcel.writeTypedList(passengerOtherInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HitchPaxBaseInfoModel> {
        override fun createFromParcel(parcel: Parcel): HitchPaxBaseInfoModel {
            return HitchPaxBaseInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<HitchPaxBaseInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
