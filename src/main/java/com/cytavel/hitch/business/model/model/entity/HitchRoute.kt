/*
 * Holds one hitch route that Jackson can build from JSON, ignoring unknown keys, and that can also
 * cross Android Parcels. writeToParcel writes every field in constructor order. Before each
 * nullable address, the weekday list and the two plan times it writes a 0 or 1 marker.
 * CREATOR.createFromParcel reads the values back in the same order, passing them to the
 * constructor by position, so both sides must change together.
 */
package com.cytavel.hitch.business.model.model.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchRoute(
        var journeyId: Long = 0,
        var startAddress: HitchRouteAddress? = null,
        var endAddress: HitchRouteAddress? = null,
        var startTime: String? = "",
        var passengerCount: Int = 0,
        var tag: String? = "",
        var commentTags: MutableList<String>? = mutableListOf(),
        var alertSwitch: Int = 1,
        var alertWeekdays: MutableList<Int>? = mutableListOf(),
        var alertFlag: Int = 0,
        var startTimeStamp: String = "",
        var isCarpool: Boolean = true,
        var thanksFee: Int = 0,
        var hasMoreMatchOrder: Boolean = false,
        var selected: Boolean = false,
        var showTomorrowOption: Boolean = false,//是否展示"显示明日行程"选项
        var checked: Boolean = false,
        var showRedPoint: Boolean = false,
        var addrType: Int = 0,
        var startPlanStartTime: Long? = null,
        var endPlanStartTime: Long? = null
) : Parcelable {

    /**
     * 是否是同一城市
     */
    fun checkInCity(): Boolean {
        // True when either address is missing, or when the city codes match, or when the city
        // names match. For example, codes "A" and "B" with equal names still give true. Two null
        // codes also compare equal.
        return (startAddress == null || endAddress == null)
                || (startAddress?.cityCode == endAddress?.cityCode)
                || (startAddress?.cityName == endAddress?.cityName)
    }

    /**
     * 闹钟开启
     */
    fun isAlertSwitchOpened() = alertSwitch == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(journeyId)
        // A marker of 0 tells the reader to use null and skip the address body. A marker of 1 is
        // followed by the address's own parcel layout.
        if (startAddress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            startAddress?.writeToParcel(parcel, flags)
        }
        if (endAddress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            endAddress?.writeToParcel(parcel, flags)
        }
        parcel.writeString(startTime)
        parcel.writeInt(passengerCount)
        parcel.writeString(tag)
        // A null list round-trips as null through writeStringList and createStringArrayList, so it
        // needs no marker.
        parcel.writeStringList(commentTags)
        parcel.writeInt(alertSwitch)
        if (alertWeekdays == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The layout is the marker, the size, then each value. For example, [1, 3] writes 1,
            // 2, 1, 3 and an empty list writes 1, 0.
            alertWeekdays?.size?.let {
                parcel.writeInt(it)
                alertWeekdays?.forEach {
                    parcel.writeInt(it)
                }
            }
        }
        parcel.writeInt(alertFlag)
        parcel.writeString(startTimeStamp)
        // Booleans travel as 1 or 0, and the reader takes any nonzero value as true.
        parcel.writeInt(if (isCarpool)1 else 0)
        parcel.writeInt(thanksFee)
        parcel.writeInt(if (hasMoreMatchOrder) 1 else 0)
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeInt(if (showTomorrowOption) 1 else 0)
        parcel.writeInt(if (checked) 1 else 0)
        parcel.writeInt(if (showRedPoint) 1 else 0)
        parcel.writeInt(addrType)
        // Each nullable Long gets a marker; the long value follows only when the marker is 1.
        if (startPlanStartTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            startPlanStartTime?.let { parcel.writeLong(it) }
        }
        if (endPlanStartTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            endPlanStartTime?.let { parcel.writeLong(it) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HitchRoute> {
        override fun createFromParcel(parcel: Parcel): HitchRoute {
            // Every read consumes the next value in write order, so one extra or missing read
            // shifts all later fields.
            return HitchRoute(
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else HitchRouteAddress.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else HitchRouteAddress.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else mutableListOf<Int>().apply {
                        // Reads the size written after the marker, then exactly that many ints.
                        val size = parcel.readInt()
                        repeat(size) {
                            this.add(parcel.readInt())
                        }
                    },
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong())
        }

        override fun newArray(size: Int): Array<HitchRoute?> {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires for
            // typed arrays.
            return arrayOfNulls(size)
        }
    }
}
