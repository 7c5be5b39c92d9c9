/*
 * Parcelable holder of four optional values that can be passed between Android components;
 * writeToParcel and CREATOR must handle the fields in the same order, or values shift into the
 * wrong properties.
 */
package com.cytavel.hitch.hybrid.model

import android.os.Parcel
import android.os.Parcelable

class OcrParseParam(
    var needPersuad: String? = null,
    var bizScene: String? = null,
    var callbackId: String? = null,
    var uploadType: Int? = 3
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(needPersuad)
        parcel.writeString(bizScene)
        parcel.writeString(callbackId)
        // a 0/1 marker tells whether uploadType follows
        parcel.writeInt(uploadType?.let { 1 } ?: 0)
        // The value is written only when non-null, right after a marker of 1.
        uploadType?.let{
            parcel.writeInt(it)
        }
    }

    /**
     * No file descriptors are written, so there are no special content flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OcrParseParam> {
        /**
         * Reads the three strings in write order, then the marker: a 0 leaves uploadType null,
         * otherwise the next int is read, so 3 is written as 1 then 3.
         */
        override fun createFromParcel(parcel: Parcel): OcrParseParam = OcrParseParam(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int): Array<OcrParseParam?> = arrayOfNulls(size)
    }
}
