/*
 * Records whether a POI lies in an opened city and inside an area, with the matching areas and the
 * POI itself, and parcels them. The area set goes behind a 0/1 presence flag, then a count, then
 * each AreaInfoModel inline. The POI goes through Java serialization. Reading must follow the same
 * order as writing.
 */
package com.cytavel.mapeco.main.data

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.poi.VehiclePoi

data class AreaPoiInfoModel(
    var isOpenCity: Boolean = true,     // 开通城市
    var isInArea: Boolean = false,  // 当前是否在区域内
    var areaInfoModelSet: Set<AreaInfoModel>? = null,         // 所属区域信息
    var vehiclePoi: VehiclePoi? = null
): Parcelable {

    companion object CREATOR : Parcelable.Creator<AreaPoiInfoModel> {
        override fun createFromParcel(parcel: Parcel): AreaPoiInfoModel {
            return AreaPoiInfoModel(
                isOpenCity = parcel.readInt() != 0,
                isInArea = parcel.readInt() != 0,
                areaInfoModelSet = if (parcel.readInt() == 0) {
                    null
                } else {
                    // LinkedHashSet keeps the areas in the order they were written. Because
                    // AreaInfoModel is a data class, areas with equal fields collapse to one
                    // entry.
                    LinkedHashSet<AreaInfoModel>().apply {
                        val size = parcel.readInt()
                        for (i in 0 until size) {
                            add(AreaInfoModel.createFromParcel(parcel))
                        }
                    }
                },
                vehiclePoi = parcel.readSerializable() as VehiclePoi?
            )
        }

        override fun newArray(size: Int): Array<AreaPoiInfoModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans travel as ints 1 and 0, and the reader treats any non-zero value as true.
        parcel.writeInt(if (isOpenCity) 1 else 0)
        parcel.writeInt(if (isInArea) 1 else 0)
        // A null set writes only flag 0. An empty set writes 1 and then size 0, so null and empty
        // stay distinct after a round trip.
        if (areaInfoModelSet == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(areaInfoModelSet!!.size)
            areaInfoModelSet!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // writeSerializable accepts null, and readSerializable then returns null, which the
        // nullable cast allows.
        parcel.writeSerializable(vehiclePoi)
    }


}
