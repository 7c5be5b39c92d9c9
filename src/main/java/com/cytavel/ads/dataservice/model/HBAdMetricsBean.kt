/*
 * Parcelable wrapper for an ad source list, using the same single typed-list parcel layout as
 * HBAdContent.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class HBAdMetricsBean(
    var adm: List<HBAdSourcesBean>? = null
):Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(HBAdSourcesBean.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(adm)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it the static field Android looks up to rebuild instances
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<HBAdMetricsBean> {
        override fun createFromParcel(parcel: Parcel): HBAdMetricsBean {
            return HBAdMetricsBean(parcel)
        }

        override fun newArray(size: Int): Array<HBAdMetricsBean?> {
            return arrayOfNulls(size)
        }
    }
}
