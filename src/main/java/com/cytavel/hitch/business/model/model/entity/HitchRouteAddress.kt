/*
 * Holds one trip start or end address, with its coordinates kept as strings. It crosses Android
 * component boundaries through a hand-written Parcel pair, where writeToParcel and CREATOR must
 * list the same sixteen values in the same order. It also implements Java Serializable. Jackson
 * skips unknown JSON keys. toVehiclePoi hands the address to the map layer, parsing the
 * coordinates on the way.
 */
package com.cytavel.hitch.business.model.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 起终点地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchRouteAddress(
    var lon: String? = "", //经度
    var lat: String? = "", //纬度
    var longAddress: String? = "", //长地址
    var shortAddress: String? = "", //短地址
    var cityCode: String? = "", //城市码
    var cityName: String? = "", //城市名字
    var adCode: String? = "", //城市区域码
    var poiId: String? = "", //poi id
    var recommend: Boolean = false, //是否被推荐过
    var recommendName: String = "",
    var addrType: Int = 0,
    var isOpenSfc: Boolean = true,
    var adName: String = "",
    var bizArea: String = "",
    var originalShortAddr: String = "",
    var poiType :String?=""
) : Parcelable, Serializable {

    /**
     * These are the address type codes for addrType. The constructor default of 0 is not one of
     * them.
     */
    companion object {
        const val ADDRESS_TYPE_UNKNOWN = -1 //未知
        const val ADDRESS_TYPE_ADDRESS = 1 //地址
        const val ADDRESS_TYPE_POI = 2 //poi
        const val ADDRESS_TYPE_RECOMMEND = 3 //推荐

        @JvmField
        val CREATOR: Parcelable.Creator<HitchRouteAddress> =
            object : Parcelable.Creator<HitchRouteAddress> {
                // Reads values strictly in writeToParcel's order. Each boolean comes back from an
                // int, so any nonzero value means true. Swapping two reads silently shifts values
                // into the wrong fields.
                override fun createFromParcel(parcel: Parcel): HitchRouteAddress {
                    return HitchRouteAddress(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                // The array slots start as null and are filled by the Parcel framework.
                override fun newArray(size: Int): Array<HitchRouteAddress?> {
                    return arrayOfNulls(size)
                }

            }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as 1 or 0 because only ints are written here. A new field must be added
     * at the same position here and in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out?.writeString(lon)
        out?.writeString(lat)
        out?.writeString(longAddress)
        out?.writeString(shortAddress)
        out?.writeString(cityCode)
        out?.writeString(cityName)
        out?.writeString(adCode)
        out?.writeString(poiId)
        out?.writeInt(if (recommend) 1 else 0)
        out?.writeString(recommendName)
        out?.writeInt(addrType)
        out?.writeInt(if(isOpenSfc) 1 else 0)
        out?.writeString(adName)
        out?.writeString(bizArea)
        out?.writeString(originalShortAddr)
        out?.writeString(poiType)
    }

    /**
     * Only location and address fields are carried over. recommend, recommendName, addrType,
     * isOpenSfc, adName and bizArea are dropped.
     */
    fun toVehiclePoi(): VehiclePoi {
        val poi = VehiclePoi()
        // A null or unparsable string becomes 0.0. For example, lat "31.2" gives 31.2, while ""
        // gives 0.0. The map and plain coordinates get the same value.
        poi.mapLat = lat?.toDoubleOrNull() ?: 0.0
        poi.mapLon = lon?.toDoubleOrNull() ?: 0.0
        poi.lat = lat?.toDoubleOrNull() ?: 0.0
        poi.lon = lon?.toDoubleOrNull() ?: 0.0
        // Null text fields become empty strings, but poiType is passed as it is.
        poi.shortAddr = shortAddress ?: ""
        poi.longAddr = longAddress ?: ""
        poi.cityCode = cityCode ?: ""
        poi.cityName = cityName ?: ""
        poi.adCode = adCode ?: ""
        poi.poiId = poiId ?: ""
        poi.poiType = poiType
        poi.originalShortAddr = originalShortAddr
        return poi
    }

}
