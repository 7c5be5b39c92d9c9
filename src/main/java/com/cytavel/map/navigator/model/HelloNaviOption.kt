/*
 * Holds four route-preference flags that can be passed through Android Parcels. Each Boolean is
 * written as one byte, 1 or 0, and read back as true for any nonzero byte.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class HelloNaviOption() : Parcelable {
    var avoidCongestion = false
    var avoidHighway = false
    var avoidCost = false
    var prioritiseHighway = false

    /**
     * The read order must match the four writeByte calls in writeToParcel. Swapping either side
     * silently exchanges flag values.
     */
    constructor(source: Parcel) : this() {
        avoidCongestion = source.readByte() != 0.toByte()
        avoidHighway = source.readByte() != 0.toByte()
        avoidCost = source.readByte() != 0.toByte()
        prioritiseHighway = source.readByte() != 0.toByte()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeByte((if (avoidCongestion) 1 else 0).toByte())
        writeByte((if (avoidHighway) 1 else 0).toByte())
        writeByte((if (avoidCost) 1 else 0).toByte())
        writeByte((if (prioritiseHighway) 1 else 0).toByte())
    }

    companion object CREATOR : Parcelable.Creator<HelloNaviOption> {
        override fun createFromParcel(source: Parcel): HelloNaviOption = HelloNaviOption(source)
        override fun newArray(size: Int): Array<HelloNaviOption?> = arrayOfNulls(size)
    }
}
