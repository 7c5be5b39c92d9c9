/*
 * Holds the list of complaint reason tags that the dialog shows, and makes that list Parcelable so
 * it can be written out and restored. Equality and the hash code depend only on the list.
 */
package com.cytavel.hitch.business.order.complain.dialog.reason.ui.state

import android.os.Parcel
import android.os.Parcelable

import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.mvi.core.UIState

class HitchComplaintReasonUIState(

    val reasons: ArrayList<ComplainTagInfo> = arrayListOf()

) : Parcelable, UIState {

    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(ComplainTagInfo.CREATOR) ?: arrayListOf<ComplainTagInfo>()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This must stay in step with the constructor above, which reads back exactly this one
        // typed list.
        parcel.writeTypedList(reasons)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitchComplaintReasonUIState) return false
        return reasons == other.reasons
    }

    override fun hashCode(): Int = reasons.hashCode()

    companion object CREATOR : Parcelable.Creator<HitchComplaintReasonUIState> {
        override fun createFromParcel(parcel: Parcel): HitchComplaintReasonUIState {
            return HitchComplaintReasonUIState(parcel)
        }

        override fun newArray(size: Int): Array<HitchComplaintReasonUIState?> {
            return arrayOfNulls(size)
        }
    }
}
