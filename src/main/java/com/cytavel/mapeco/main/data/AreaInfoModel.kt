/*
 * Holds one area's identity, city and boundary data and carries it across Android Parcels.
 * writeToParcel writes nine strings, then the boundary point count and each point, then the
 * center, and createFromParcel reads them back in exactly that order. Any field that is added or
 * moved must change on both sides together. AreaPoiInfoModel nests these records by calling both
 * methods directly.
 */
package com.cytavel.mapeco.main.data

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

data class AreaInfoModel(
    var areaGuid: String = "",
    var areaName: String = "",
    var areaSpelling: String = "",
    var bubbleFormatAddr: String = "",
    var cityCode: String = "",
    var cityName: String = "",
    var citySpelling: String = "",

    var areaInfo: String = "",
    var geoFenceRefId: String = "",
    // 区域边界点
    var areaLatLngList: List<VehicleLatLng> = emptyList(),

    var center: LatLngModel = LatLngModel()  // 中心点
): Parcelable {


    companion object CREATOR : Parcelable.Creator<AreaInfoModel> {
        override fun createFromParcel(parcel: Parcel): AreaInfoModel {
            // readString()!! throws if a null string was written, but writeToParcel only ever
            // passes these non-null String properties.
            return AreaInfoModel(
                areaGuid = parcel.readString()!!,
                areaName = parcel.readString()!!,
                areaSpelling = parcel.readString()!!,
                bubbleFormatAddr = parcel.readString()!!,
                cityCode = parcel.readString()!!,
                cityName = parcel.readString()!!,
                citySpelling = parcel.readString()!!,

                areaInfo = parcel.readString()!!,
                geoFenceRefId = parcel.readString()!!,
                areaLatLngList = mutableListOf<VehicleLatLng?>().apply {
                    // The count written by writeToParcel says how many points follow. An empty
                    // boundary writes 0 and reads back as an empty list.
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        // The point class is resolved with AreaInfoModel's class loader, and each
                        // point is read with the type marker that writeParcelable put in front of
                        // it.
                        add(parcel.readParcelable<VehicleLatLng>(AreaInfoModel::class.java.classLoader))
                    }
                } as List<VehicleLatLng>,
                center = LatLngModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AreaInfoModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(areaGuid)
        parcel.writeString(areaName)
        parcel.writeString(areaSpelling)
        parcel.writeString(bubbleFormatAddr)
        parcel.writeString(cityCode)
        parcel.writeString(cityName)
        parcel.writeString(citySpelling)

        parcel.writeString(areaInfo)
        parcel.writeString(geoFenceRefId)

        parcel.writeInt(areaLatLngList.size)
        for (latLng in areaLatLngList) {
            parcel.writeParcelable(latLng, flags)
        }
        // center is written inline through its own writeToParcel with no type marker, which is why
        // the read side calls LatLngModel.CREATOR directly instead of readParcelable.
        center.writeToParcel(parcel, flags)
    }
}
