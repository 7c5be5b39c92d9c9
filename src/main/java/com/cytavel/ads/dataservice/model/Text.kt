package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One text run of an AI view; the app carries it through a parcel and reads nothing of it.
 */
class Text() : Parcelable {

    constructor(source: Parcel) : this()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Text> = object : Parcelable.Creator<Text> {
            override fun createFromParcel(source: Parcel): Text = Text(source)
            override fun newArray(size: Int): Array<Text?> = arrayOfNulls(size)
        }
    }
}
