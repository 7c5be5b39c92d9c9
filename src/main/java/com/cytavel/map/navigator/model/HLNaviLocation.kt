/*
 * A light route point with latitude, longitude and speed, which is parceled in that order.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class HLNaviLocation() : Parcelable {
    var lat: Double = 0.0

    var lng: Double = 0.0

    var speed: Float = 0f

    /**
     * Reads in the same order as writeToParcel. Swapping a read would shift the double and float
     * values and misread the point.
     */
    constructor(parcel: Parcel) : this() {
        lat = parcel.readDouble()
        lng = parcel.readDouble()
        speed = parcel.readFloat()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(lat)
        dest.writeDouble(lng)
        dest.writeFloat(speed)
    }

    companion object CREATOR : Parcelable.Creator<HLNaviLocation> {
        override fun createFromParcel(parcel: Parcel): HLNaviLocation {
            return HLNaviLocation(parcel)
        }

        override fun newArray(size: Int): Array<HLNaviLocation?> {
            return arrayOfNulls(size)
        }
    }
}
