/*
 * Parcelable holder for a list of ViewBean items, written and read as one typed list.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class AIBean(
    var aiBody: List<ViewBean>? = null
) : Parcelable {
    /**
     * Reads back exactly what writeToParcel wrote, so a list written as null reads back as null.
     */
    constructor(source: Parcel) : this(
            source.createTypedArrayList(ViewBean.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(aiBody)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AIBean> = object : Parcelable.Creator<AIBean> {
            override fun createFromParcel(source: Parcel): AIBean = AIBean(source)
            override fun newArray(size: Int): Array<AIBean?> = arrayOfNulls(size)
        }
    }
}
