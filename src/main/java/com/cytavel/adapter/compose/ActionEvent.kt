/*
 * Carries an action string and an optional Bundle as a Parcelable, so events posted through
 * LiveData by the view bases can also be written to a Parcel.
 */
package com.cytavel.adapter.compose

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class ActionEvent(
    var action: String? = null,
    var bundle: Bundle? = null
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them, string then bundle; changing
     * either order corrupts the other field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<Bundle>(Bundle::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(action)
        writeParcelable(bundle, 0)
    }

    companion object {
        const val LOAD_END = "LOAD_END_ACTION"

        @JvmField
        val CREATOR: Parcelable.Creator<ActionEvent> =
            object : Parcelable.Creator<ActionEvent> {
                override fun createFromParcel(source: Parcel): ActionEvent = ActionEvent(source)
                override fun newArray(size: Int): Array<ActionEvent?> = arrayOfNulls(size)
            }
    }
}
