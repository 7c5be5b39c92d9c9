package com.cytavel.recommend.model

import android.os.Parcel
import android.os.Parcelable
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * 推荐上车点的坐标
 */
data class RecommendLatLng(
    override var lat: Double = 0.0,
    override var lng: Double = 0.0,
    override var poiId: String = ""
) : IRecommendLatLng, Parcelable {

    constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble(), parcel.readString() ?: "")

    override fun toALatLng(): LatLng = LatLng(lat, lng)

    override fun toLatLngPoint(): LatLonPoint = LatLonPoint(lat, lng)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeString(poiId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RecommendLatLng> {
        override fun createFromParcel(parcel: Parcel): RecommendLatLng = RecommendLatLng(parcel)

        override fun newArray(size: Int): Array<RecommendLatLng?> = arrayOfNulls(size)

        /**
         * A null point gives null.
         */
        fun from(point: LatLonPoint?): RecommendLatLng? = point?.let { RecommendLatLng(it.latitude, it.longitude) }

        fun from(latLng: LatLng?): RecommendLatLng? = latLng?.let { RecommendLatLng(it.latitude, it.longitude) }
    }
}
