/*
 * Carries an optional verification code across Android Parcel boundaries as a single string, so
 * the Parcel constructor and writeToParcel must keep reading and writing in matching order.
 */
package com.cytavel.userbundle.business.deleteaccount.model.entity

import android.os.Parcel
import android.os.Parcelable

data class DeleteAccountCheckResult(
    var verifyCode: String? = null
) : Parcelable {

    /**
     * Reads back the one string written by writeToParcel, so a null verifyCode round-trips as
     * null.
     */
    constructor(source: Parcel) : this(source.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(verifyCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteAccountCheckResult> =
            object : Parcelable.Creator<DeleteAccountCheckResult> {
                override fun createFromParcel(source: Parcel): DeleteAccountCheckResult {
                    return DeleteAccountCheckResult(source)
                }

                override fun newArray(size: Int): Array<DeleteAccountCheckResult?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
