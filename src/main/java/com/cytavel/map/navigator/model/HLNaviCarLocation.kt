/*
 * Holds one car location fix during navigation: position, accuracy, altitude, two bearings, speed,
 * time, two type codes and three indices for the current step, link and point. Parceling covers
 * all thirteen fields in one fixed order. A new field must go in the same place in both the parcel
 * constructor and writeToParcel.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class HLNaviCarLocation() : Parcelable {
    /**
     * Defaults to -1, while every other field defaults to zero. It is declared first but parceled
     * after time.
     */
    var type: Int = -1

    //纬度
    var lat: Double = 0.0

    //经度
    var lng: Double = 0.0

    //水平定位精度，默认值为0.0f，单位为米
    var accuracy: Float = 0f

    //定位点的海拔信息，单位：米
    var altitude: Double = 0.0

    //方向角信息，从正北开始，顺时针计算
    var bearing: Float = 0f

    //定位点的导航角
    var roadBearing: Float = 0f

    //车速
    var speed: Float = 0f

    //定位的时间戳
    var time: Long = 0L

    //定位类型
    var locationType: Int = 0

    /**
     * The three indices are stored and parceled as given; this class never checks them against a
     * route.
     */
    var curStepIndex: Int = 0
    var curLinkIndex: Int = 0
    var curPointIndex: Int = 0

    /**
     * Mirrors writeToParcel field by field; if one read is out of order, the rest of the stream is
     * read at the wrong offsets.
     */
    constructor(parcel: Parcel) : this() {
        lat = parcel.readDouble()
        lng = parcel.readDouble()
        accuracy = parcel.readFloat()
        altitude = parcel.readDouble()
        bearing = parcel.readFloat()
        roadBearing = parcel.readFloat()
        speed = parcel.readFloat()
        time = parcel.readLong()
        type = parcel.readInt()
        locationType = parcel.readInt()
        curStepIndex = parcel.readInt()
        curLinkIndex = parcel.readInt()
        curPointIndex = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes lat, lng, accuracy, altitude, bearing, roadBearing, speed, time, type, locationType
     * and then the three indices.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(lat)
        dest.writeDouble(lng)
        dest.writeFloat(accuracy)
        dest.writeDouble(altitude)
        dest.writeFloat(bearing)
        dest.writeFloat(roadBearing)
        dest.writeFloat(speed)
        dest.writeLong(time)
        dest.writeInt(type)
        dest.writeInt(locationType)
        dest.writeInt(curStepIndex)
        dest.writeInt(curLinkIndex)
        dest.writeInt(curPointIndex)
    }

    companion object CREATOR : Parcelable.Creator<HLNaviCarLocation> {
        override fun createFromParcel(parcel: Parcel): HLNaviCarLocation {
            return HLNaviCarLocation(parcel)
        }

        override fun newArray(size: Int): Array<HLNaviCarLocation?> {
            return arrayOfNulls(size)
        }
    }
}
