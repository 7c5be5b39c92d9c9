/*
 * Holds a content and count pair that Jackson can parse and Android can parcel. The hand-written
 * Parcelable code writes and reads the two fields in the same order.
 */
package com.cytavel.hitch.business.model.userpage.model.entity

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class EvaluateItem(var content: String = "", var count: Int = 0) : Parcelable {

    /**
     * The write order must match createFromParcel, string first and then int, or every later read
     * is misaligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EvaluateItem> {
            override fun createFromParcel(parcel: Parcel): EvaluateItem {
                // The !! throws if the parcel held a null string at this position.
                return EvaluateItem(parcel.readString()!!, parcel.readInt())
            }

            override fun newArray(size: Int): Array<EvaluateItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
