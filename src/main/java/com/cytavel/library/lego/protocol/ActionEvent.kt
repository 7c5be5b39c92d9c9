/*
 * Carries an action name and an optional Bundle across Android Parcel boundaries. writeToParcel
 * writes the action and then the bundle, and the Parcel constructor reads them back in that order.
 * equals and hashCode compare only those two fields.
 */
package com.cytavel.library.lego.protocol

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class ActionEvent(
    var action: String? = null,
    var bundle: Bundle? = null
) : Parcelable {
    /**
     * This field is neither written to the parcel nor part of equals or hashCode, so a parceled
     * copy comes back with it null.
     */
    var data: HashMap<String, Any?>? = null
    /**
     * Must read in the same order that writeToParcel writes: the action string first, then the
     * bundle.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable(Bundle::class.java.classLoader)
    )

    companion object {

        const val LOAD_END = "LOAD_END_ACTION"
        @JvmField
        val CREATOR: Parcelable.Creator<ActionEvent> = object : Parcelable.Creator<ActionEvent> {
            override fun createFromParcel(source: Parcel): ActionEvent = ActionEvent(source)

            override fun newArray(size: Int): Array<ActionEvent?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionEvent) return false

        if (action != other.action) return false
        if (bundle != other.bundle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = action?.hashCode() ?: 0
        result = 31 * result + (bundle?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(action)
        dest.writeParcelable(bundle, 0)
    }
}
