/*
 * Holds a score string and a list of EvaluateModel entries as Parcelable UI state. writeToParcel
 * writes the score and then the typed list, and the Parcel constructor reads them back in that
 * order.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.state

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.mvi.core.UIState

data class EvaluateInfoModel(
    val score: String = "",
    val evaluateModel: List<EvaluateModel> = listOf()
) : UIState, Parcelable {

    /**
     * A null from either read becomes the empty default, so an instance rebuilt from a Parcel
     * never holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.createTypedArrayList(EvaluateModel.CREATOR) ?: listOf()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(score)
        // Each entry is written by EvaluateModel's own writeToParcel and read back through
        // EvaluateModel.CREATOR.
        parcel.writeTypedList(evaluateModel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EvaluateInfoModel> {
        override fun createFromParcel(parcel: Parcel): EvaluateInfoModel {
            return EvaluateInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<EvaluateInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
