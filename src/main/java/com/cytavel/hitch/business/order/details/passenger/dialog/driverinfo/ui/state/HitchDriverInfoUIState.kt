/*
 * Pairs a driver detail model with a score model as one UI state and makes the pair parcelable.
 * Each part is written as a nested parcelable. Each part is read back in the same order with its
 * own class's loader.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.state

import android.os.Parcel
import android.os.Parcelable

import com.cytavel.mvi.core.UIState

data class HitchDriverInfoUIState(
    val driverInfoModel: DriverInfoDetailModel,
    val driverScoreModel: EvaluateInfoModel
) : Parcelable, UIState {

    /**
     * Builds both parts from their no-argument constructors. HitchDriverInfoVM uses this as its
     * starting state.
     */
    constructor() : this(DriverInfoDetailModel(), EvaluateInfoModel())

    /**
     * If a part reads back as null, a fresh default model takes its place, so reading a missing
     * part does not fail.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<DriverInfoDetailModel>(DriverInfoDetailModel::class.java.classLoader)
            ?: DriverInfoDetailModel(),
        parcel.readParcelable<EvaluateInfoModel>(EvaluateInfoModel::class.java.classLoader)
            ?: EvaluateInfoModel()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order must match the parcel constructor, which reads the detail model first and the
        // score model second.
        parcel.writeParcelable(driverInfoModel, flags)
        parcel.writeParcelable(driverScoreModel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HitchDriverInfoUIState> {
        override fun createFromParcel(parcel: Parcel): HitchDriverInfoUIState {
            return HitchDriverInfoUIState(parcel)
        }

        override fun newArray(size: Int): Array<HitchDriverInfoUIState?> {
            return arrayOfNulls(size)
        }
    }
}
