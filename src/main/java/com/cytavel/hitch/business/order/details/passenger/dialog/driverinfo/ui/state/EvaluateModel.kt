/*
 * Holds a description, a count that defaults to 1 and a tip flag as UI state, and lets them travel
 * in an Android Parcel. The parcel constructor reads the fields in the same order that
 * writeToParcel writes them: string, then int, then one byte for the flag.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.state

import android.os.Parcel
import android.os.Parcelable

import com.cytavel.mvi.core.UIState

data class EvaluateModel(
    val describe: String,
    val count: Int = 1,
    val describeTip: Boolean = false
) : Parcelable, UIState {

    /**
     * Gives an empty description, a count of 1 and a flag of false.
     */
    constructor() : this("")

    /**
     * A null string read back becomes empty, and any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(describe)
        parcel.writeInt(count)
        parcel.writeByte(if (describeTip) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EvaluateModel> {
        override fun createFromParcel(parcel: Parcel): EvaluateModel {
            return EvaluateModel(parcel)
        }

        override fun newArray(size: Int): Array<EvaluateModel?> {
            return arrayOfNulls(size)
        }
    }
}
