/*
 * Carries a car number across an Android Parcel. It is the only field written and read, so both
 * sides stay in step.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class HLCarInfo() : Parcelable {
    /**
     * Starts as an empty string, but restoring from a parcel can give null if null was written.
     */
    var carNumber: String? = ""

    constructor(parcel: Parcel) : this() {
        carNumber = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(carNumber)
    }

    companion object CREATOR : Parcelable.Creator<HLCarInfo> {
        override fun createFromParcel(parcel: Parcel): HLCarInfo {
            return HLCarInfo(parcel)
        }

        override fun newArray(size: Int): Array<HLCarInfo?> {
            return arrayOfNulls(size)
        }
    }

}
