/*
 * Holds popup dialog text and implements Parcelable by hand, writing eight fields in constructor
 * order and reading them back in that same order.
 */
package com.cytavel.vehicle.configdata.model.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class BlamePopDTO(var title: String? = null,
                       var desc:CharSequence? = "",

                       var titleV2:String ? = "",
                       var subTitle:String ? = "",
                       var descRich:String ? = "",
                       var agreementLabel:String? = "",
                       var confirmBtnText:String? = "",
                       var cancelBtnText:String? = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // desc is a CharSequence, so TextUtils writes it along with any spans it can parcel
        // instead of flattening it to a String.
        TextUtils.writeToParcel(desc, parcel, flags)
        parcel.writeString(titleV2)
        parcel.writeString(subTitle)
        parcel.writeString(descRich)
        parcel.writeString(agreementLabel)
        parcel.writeString(confirmBtnText)
        parcel.writeString(cancelBtnText)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags apply.
        return 0
    }

    /**
     * Named CREATOR so the companion is exposed as the static CREATOR field the framework looks up
     * when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<BlamePopDTO> {
        override fun createFromParcel(parcel: Parcel): BlamePopDTO {
            // Reads must mirror writeToParcel exactly: the second value comes from
            // CHAR_SEQUENCE_CREATOR to match the TextUtils write, and changing the order on one
            // side only garbles every later field.
            return BlamePopDTO(
                    parcel.readString(),
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BlamePopDTO?> {
            return arrayOfNulls(size)
        }
    }

}
