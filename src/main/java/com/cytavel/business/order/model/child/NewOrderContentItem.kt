/*
 * Icon and text pair shown in an order card's detail area, parcelled as two strings in a fixed
 * order.
 */
package com.cytavel.business.order.model.child

import android.os.Parcel
import android.os.Parcelable

data class NewOrderContentItem(var icon: String? = "", var text: String? = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * True only when both fields are non-null and empty; for icon = null and text = "",
     * icon?.isEmpty() yields null, which is not true, so it returns false.
     */
    fun isEmpty():Boolean{
        return icon?.isEmpty() == true && text?.isEmpty() == true
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.icon)
        dest.writeString(this.text)
    }


    /**
     * Reads icon then text, the same order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewOrderContentItem> =
            object : Parcelable.Creator<NewOrderContentItem> {
                override fun createFromParcel(source: Parcel): NewOrderContentItem {
                    return NewOrderContentItem(source)
                }

                override fun newArray(size: Int): Array<NewOrderContentItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
