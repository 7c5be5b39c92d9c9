package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/** A style of the red-packet page (a background or button style); it travels in NewPageContentBean's parcel. */
@Keep
class StyleBean() : Parcelable {

    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StyleBean> {
        override fun createFromParcel(parcel: Parcel): StyleBean {
            return StyleBean(parcel)
        }

        override fun newArray(size: Int): Array<StyleBean?> {
            return arrayOfNulls(size)
        }
    }
}
