/*
 * Holds one nullable target URL and makes it Parcelable so it can travel inside an Android Parcel.
 * CREATOR rebuilds an instance through the Parcel constructor, which reads back exactly the one
 * string that writeToParcel writes.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

import android.os.Parcel
import android.os.Parcelable

data class CardEntity(
    val targetUrl: String? = null
) : Parcelable {
    /**
     * A null targetUrl is written and read back as null.
     */
    constructor(source: Parcel) : this(
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(targetUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardEntity> = object : Parcelable.Creator<CardEntity> {
            override fun createFromParcel(source: Parcel): CardEntity = CardEntity(source)
            override fun newArray(size: Int): Array<CardEntity?> = arrayOfNulls(size)
        }
    }
}
