/*
 * Describes one extra info entry for a passenger as parcelable UI state: a type code, a title and
 * a trust score text, written and read field by field in the same order.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo.ui.state

import android.os.Parcel
import android.os.Parcelable

import com.cytavel.mvi.core.UIState

data class PaxOtherInfoModel(
    val type: Int = -1,
    val title:String="",
    val trustScore:String = ""
): Parcelable, UIState {
    /**
     * Null strings read back as empty text, matching the non-null defaults.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(title)
        parcel.writeString(trustScore)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaxOtherInfoModel> {
        override fun createFromParcel(parcel: Parcel): PaxOtherInfoModel {
            return PaxOtherInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<PaxOtherInfoModel?> {
            return arrayOfNulls(size)
        }
    }

}
