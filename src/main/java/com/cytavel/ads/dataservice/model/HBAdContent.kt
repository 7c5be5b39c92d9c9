/*
 * Parcelable response body holding the ad source list that fetchAdResponse returns, sent through a
 * Parcel as one typed list.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class HBAdContent (
    //ai曝光信息集合
    var adm: List<HBAdSourcesBean>? = null
) : Parcelable {

    /**
     * Must mirror writeToParcel, because the list is the only thing parcelled, so adding a field
     * means changing both.
     */
    constructor(source: Parcel) : this(
            source.createTypedArrayList(HBAdSourcesBean.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(adm)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field that Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HBAdContent> = object : Parcelable.Creator<HBAdContent> {
            override fun createFromParcel(source: Parcel): HBAdContent = HBAdContent(source)
            override fun newArray(size: Int): Array<HBAdContent?> = arrayOfNulls(size)
        }
    }
}
