/*
 * Bundles a passenger's base info model and evaluation model into one parcelable screen state.
 * Each child is written as a nested Parcelable and read back with its own class's loader. If a
 * read yields null, a default instance takes its place.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo.ui.state

import android.os.Parcel
import android.os.Parcelable

import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.state.EvaluateInfoModel
import com.cytavel.mvi.core.UIState

data class HitchPaxInfoUIState(
    val passengerInfoModel: HitchPaxBaseInfoModel = HitchPaxBaseInfoModel(),
    val passengerScoreModel: EvaluateInfoModel = EvaluateInfoModel()
):Parcelable, UIState {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(HitchPaxBaseInfoModel::class.java.classLoader)?: HitchPaxBaseInfoModel(),
        parcel.readParcelable(EvaluateInfoModel::class.java.classLoader)?: EvaluateInfoModel()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The base info goes first and the score second, matching the order the Parcel constructor
        // reads them.
        parcel.writeParcelable(passengerInfoModel, flags)
        parcel.writeParcelable(passengerScoreModel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HitchPaxInfoUIState> {
        override fun createFromParcel(parcel: Parcel): HitchPaxInfoUIState {
            return HitchPaxInfoUIState(parcel)
        }

        override fun newArray(size: Int): Array<HitchPaxInfoUIState?> {
            return arrayOfNulls(size)
        }
    }

}
