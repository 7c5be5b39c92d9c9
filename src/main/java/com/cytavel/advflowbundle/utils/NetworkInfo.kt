/*
 * Parcelable holder for an IP string and two integer codes, connection type and carrier, which
 * both default to zero.
 */
package com.cytavel.advflowbundle.utils

import android.os.Parcel
import android.os.Parcelable

class NetworkInfo() : Parcelable {

    var ip: String? = null

    var connectionType: Int = 0

    var carrier: Int = 0

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    constructor(parcel: Parcel) : this() {
        ip = parcel.readString()
        connectionType = parcel.readInt()
        carrier = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ip)
        parcel.writeInt(connectionType)
        parcel.writeInt(carrier)
    }

    /**
     * The companion is named CREATOR because Android finds a Parcelable's creator through a field
     * with that name.
     */
    companion object CREATOR : Parcelable.Creator<NetworkInfo> {
        override fun createFromParcel(parcel: Parcel): NetworkInfo {
            return NetworkInfo(parcel)
        }

        override fun newArray(size: Int): Array<NetworkInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int
    {
        return 0
    }

}
