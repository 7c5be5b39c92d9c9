/*
 * Text and status for a platform join prompt, read from JSON with unknown fields ignored and
 * passed between Android components as a Parcelable. writeToParcel and CREATOR must keep one field
 * order: five strings, then the status int.
 */
package com.cytavel.hitch.business.model.details.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PassengerPlatformJoinContent(
        var title: String? = null,
        var subTitle: String? = null,
        var content: String? = null,
        var confirmBtnText: String? = null,
        var cancelBtnText: String? = null,
        var status: Int = 0
): Parcelable, Serializable {

    /**
     * None of the fields is a file descriptor, so no content flags are set.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(title)
            writeString(subTitle)
            writeString(content)
            writeString(confirmBtnText)
            writeString(cancelBtnText)
            writeInt(status)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PassengerPlatformJoinContent> = object :
                Parcelable.Creator<PassengerPlatformJoinContent> {
            // Reads in write order; a null string written by writeString reads back as null, which
            // the nullable fields accept.
            override fun createFromParcel(parcel: Parcel): PassengerPlatformJoinContent =
                    PassengerPlatformJoinContent(parcel.readString(), parcel.readString(), parcel.readString(),
                            parcel.readString(), parcel.readString(), parcel.readInt())

            override fun newArray(size: Int): Array<PassengerPlatformJoinContent?> =
                    arrayOfNulls(size)
        }
    }

}
