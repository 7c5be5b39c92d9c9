/*
 * Holds a drivePath and a useTimes counter and makes them Parcelable. Jackson skips unknown JSON
 * fields when mapping it.
 */
package com.cytavel.hitch.business.base.entity

import android.os.Parcel
import android.os.Parcelable
import com.amap.api.services.route.DrivePath
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description 页面缓存路线数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DrivePathCache(var drivePath: DrivePath?, var useTimes:Int = 0): Parcelable {
    /**
     * Reads the path first and then the count, the same order writeToParcel writes them. Changing
     * one order without the other breaks restoring.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(DrivePath::class.java.classLoader),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(drivePath, flags)
        parcel.writeInt(useTimes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DrivePathCache> {
        override fun createFromParcel(parcel: Parcel): DrivePathCache {
            return DrivePathCache(parcel)
        }

        override fun newArray(size: Int): Array<DrivePathCache?> {
            return arrayOfNulls(size)
        }
    }

}
