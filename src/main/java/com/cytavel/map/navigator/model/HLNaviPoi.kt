/*
 * Point of interest with coordinates, a nullable name and a nullable id that can travel through
 * Android Parcels. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class HLNaviPoi(
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var poiName: String? = "",
    var poiId: String? = "") : Parcelable {

    /**
     * Reads lat, lon, poiName, poiId in exactly the order writeToParcel writes them. Reordering
     * either side would mix up the fields.
     */
    constructor(source: Parcel) : this(
        source.readDouble(),
        source.readDouble(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeDouble(lat)
        writeDouble(lon)
        writeString(poiName)
        writeString(poiId)
    }

    companion object CREATOR : Parcelable.Creator<HLNaviPoi> {
        override fun createFromParcel(source: Parcel): HLNaviPoi = HLNaviPoi(source)
        override fun newArray(size: Int): Array<HLNaviPoi?> = arrayOfNulls(size)
    }
}
