/*
 * Carries one recommended pickup spot between components and across Android parcel boundaries.
 * writeToParcel writes every property in declaration order, and the private Parcel constructor
 * reads them back in the same order, so any field added or moved must change in both places. toGD
 * converts the spot into the pickupspot library's RecommendSpotInfo.
 */
package com.cytavel.recommend.component

import android.os.Parcel
import android.os.Parcelable
import com.amap.pickupspot.RecommendSpotInfo
import com.cytavel.recommend.model.RecommendLatLng

data class HLRecommendSpotInfo(
    val id: String,
    val title: String,
    val location: RecommendLatLng,
    val distance: Int,
    var cityName: String = "",    // 城市名称
    var cityCode: String = "",     // 城市code
    var cityAdCode: String = "",   // 城市adcode
    // 推荐点的长地址
    val longAddr: String = "",
    // 推荐点的极短地址
    val shortAddr: String = "",
    var countyName: String = "",
    // The county's code, the spot's tag, its distance as shown, and the business line it was
    // recommended for
    var countyCode: String = "",
    var tag: String = "",
    var distanceText: String = "",
    var bizType: Int? = null
) : Parcelable{

    /**
     * Strings are read with !! because every string property is non-null and always written.
     * bizType goes through readValue, so a null written by writeValue comes back as null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        RecommendLatLng.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only title, location and distance carry over, while id, addresses, city and county fields,
     * tag and bizType are left out.
     */
    fun toGD(): RecommendSpotInfo {
        val spotInfo = RecommendSpotInfo()
        spotInfo.title = title
        spotInfo.location = location.toALatLng()
        spotInfo.distance = distance
        return spotInfo
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        // The location writes itself inline at this position, matching the RecommendLatLng.CREATOR
        // call in the constructor.
        location.writeToParcel(parcel, flags)
        parcel.writeInt(distance)
        parcel.writeString(cityName)
        parcel.writeString(cityCode)
        parcel.writeString(cityAdCode)
        parcel.writeString(longAddr)
        parcel.writeString(shortAddr)
        parcel.writeString(countyName)
        parcel.writeString(countyCode)
        parcel.writeString(tag)
        parcel.writeString(distanceText)
        parcel.writeValue(bizType)
    }

    companion object CREATOR : Parcelable.Creator<HLRecommendSpotInfo> {
        override fun createFromParcel(parcel: Parcel): HLRecommendSpotInfo {
            return HLRecommendSpotInfo(parcel)
        }

        override fun newArray(size: Int): Array<HLRecommendSpotInfo?> {
            return arrayOfNulls(size)
        }
    }
}
