/*
 * Complaint tag with an index, its text and a checked flag, which can travel through an Android
 * Parcel or Java serialization. writeToParcel writes an int, a string and a byte, and the Parcel
 * constructor must read them back in that same order.
 */
package com.cytavel.hitch.business.model.complain.model.entity

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ComplainTagInfo(
    var index: Int = 0,
    var content: String? = "",
    var checked: Boolean = false
) : Parcelable, Serializable {
    /**
     * Any nonzero byte becomes checked = true, and a null string read back stays null because
     * content is nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeString(content)
        // Writes 1 or 0, since Parcel has no boolean writer used here.
        parcel.writeByte(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComplainTagInfo> {
        override fun createFromParcel(parcel: Parcel): ComplainTagInfo {
            return ComplainTagInfo(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the Parcelable machinery to
         * populate.
         */
        override fun newArray(size: Int): Array<ComplainTagInfo?> {
            return arrayOfNulls(size)
        }
    }
}
