/*
 * Holds the labels and values for a travel-data entrance: a mileage line, a second titled figure
 * with its unit, text fields, and an optional corner card and festival image. It can be passed
 * between Android components as a Parcelable or serialized as Serializable. The companion supplies
 * placeholder data and the Parcel creator, and createFromParcel must read fields in the same order
 * writeToParcel writes them.
 */
package com.cytavel.userbundle.business.traveldata.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 行程数据入口数据
 */
data class TravelDataEntranceInfo(
    var mileageTitle:String = "",
    var totalMileage:String = "",
    var bizTitle:String = "",
    var bizNum:String = "",
    var unit:String = "",
    var cornerTipCard:TravelDataEntranceCornerInfo? = null,
    var creditDesc:String = "",
    var bottomText:String = "",
    var specialDateImg:TravelDataEntranceFestivalInfo? = null,
) : Parcelable, Serializable {

    companion object {
        /**
         * Fixed labels and "-" placeholders for the figures; cornerTipCard, creditDesc, bottomText
         * and specialDateImg keep their empty or null constructor defaults.
         */
        fun defaultData(): TravelDataEntranceInfo {
            val info = TravelDataEntranceInfo()
            info.mileageTitle = "总里程"
            info.totalMileage = "-"
            info.bizTitle = "消耗卡路里"
            info.bizNum = "-"
            info.unit = "kcal"
            return info
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<TravelDataEntranceInfo> {
            override fun createFromParcel(parcel: Parcel): TravelDataEntranceInfo {
                // Arguments follow the write order; a 0 int before a nested object means null, and
                // any other value hands the parcel to that type's creator.
                return TravelDataEntranceInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else TravelDataEntranceCornerInfo.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else TravelDataEntranceFestivalInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<TravelDataEntranceInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mileageTitle)
        parcel.writeString(totalMileage)
        parcel.writeString(bizTitle)
        parcel.writeString(bizNum)
        parcel.writeString(unit)
        // The 0 or 1 flag lets createFromParcel know whether a nested object follows, so this
        // order must stay matched with the reader.
        if (cornerTipCard == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            cornerTipCard!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(creditDesc)
        parcel.writeString(bottomText)
        if (specialDateImg == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            specialDateImg!!.writeToParcel(parcel, flags)
        }
    }
}
