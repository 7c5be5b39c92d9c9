/*
 * Carries one navigation request between Android components as a Parcelable: origin and
 * destination names, coordinates and POI ids, dialog and sound flags, and intermediate waypoints.
 * writeToParcel flattens the fields in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order to rebuild the request. Booleans travel as ints, and waypoints travel as a
 * count followed by one serialized entry each.
 */
package com.cytavel.vehiclemap.component.navi.mode

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.poi.VehiclePoi

data class NaviRequest(
    var type: Int = 2,// 汽车地图导航业务类型
    var businessLine: Int = 6,// 业务线
    var ubtBusinessLine: Int = 2,
    var characterType: Int = 2,// 身份类型
    var pageSource: String = "",// 导航入口标志
    var fromName: String = "",//起点名称
    var fromLat: Double = 0.0,//起点lat
    var fromLng: Double = 0.0,//起点lng
    var fromPoiId: String = "",
    var toName: String = "",//终点名称
    var toLat: Double = 0.0,//终点lat
    var toLng: Double = 0.0,//终点lng
    var toPoiId: String = "",
    var isShowDefaultNaviTipsDialog: Boolean = true,//是否展示默认导航提示弹窗
    var isCheckedDefaultNavi: Boolean = false,//默认是否选中默认导航
    var isShowDefaultNaviCheckBox: Boolean = true,//是否展示弹窗中是否默认导航的CheckBox
    var isPlayDefaultNaviSound: Boolean = true,//是否播放默认导航提示语
    var wayPoints: List<VehiclePoi> = emptyList(),
) : Parcelable {
    /**
     * Writes every field in declaration order. Any reordering here must be mirrored in
     * createFromParcel, because a Parcel has no field names and reads are purely positional.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(businessLine)
        parcel.writeInt(ubtBusinessLine)
        parcel.writeInt(characterType)
        parcel.writeString(pageSource)
        parcel.writeString(fromName)
        parcel.writeDouble(fromLat)
        parcel.writeDouble(fromLng)
        parcel.writeString(fromPoiId)
        parcel.writeString(toName)
        parcel.writeDouble(toLat)
        parcel.writeDouble(toLng)
        parcel.writeString(toPoiId)
        // Booleans are stored as 1 or 0 and read back as true for any nonzero value.
        parcel.writeInt(if (isShowDefaultNaviTipsDialog) 1 else 0)
        parcel.writeInt(if (isCheckedDefaultNavi) 1 else 0)
        parcel.writeInt(if (isShowDefaultNaviCheckBox) 1 else 0)
        parcel.writeInt(if (isPlayDefaultNaviSound) 1 else 0)
        // The size goes first so the reader knows how many entries follow; an empty list writes
        // just 0.
        parcel.writeInt(wayPoints.size)
        wayPoints.forEach { parcel.writeSerializable(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NaviRequest> {
        override fun createFromParcel(parcel: Parcel): NaviRequest {
            val type = parcel.readInt()
            val businessLine = parcel.readInt()
            val ubtBusinessLine = parcel.readInt()
            val characterType = parcel.readInt()
            // readString returns a nullable String, so a null read here makes the !! in the
            // constructor call below throw a NullPointerException.
            val pageSource = parcel.readString()

            val fromName = parcel.readString()
            val flat = parcel.readDouble()
            val flng = parcel.readDouble()
            val fromPoiId = parcel.readString()
            val toName = parcel.readString()
            val tlat = parcel.readDouble()
            val tlng = parcel.readDouble()
            val toPoiId = parcel.readString()
            val isShowDefaultNaviTipsDialog = parcel.readInt() != 0
            val isCheckedDefaultNavi = parcel.readInt() != 0
            val isShowDefaultNaviCheckBox = parcel.readInt() != 0
            val isPlayDefaultNaviSound = parcel.readInt() != 0

            val wayPointsSize = parcel.readInt()
            // Presizing to the written count avoids regrowth; with a count of 0 the loop is
            // skipped and the request gets an empty list.
            val wayPoints = ArrayList<VehiclePoi>(wayPointsSize)
            for (i in 0 until wayPointsSize) {
                // The cast throws a ClassCastException if the deserialized object is not a
                // VehiclePoi.
                wayPoints.add(parcel.readSerializable() as VehiclePoi)
            }

            return NaviRequest(
                type,
                businessLine,
                ubtBusinessLine,
                characterType,
                pageSource!!,
                fromName!!,
                flat,
                flng,
                fromPoiId!!,
                toName!!,
                tlat,
                tlng,
                toPoiId!!,
                isShowDefaultNaviTipsDialog,
                isCheckedDefaultNavi,
                isShowDefaultNaviCheckBox,
                isPlayDefaultNaviSound,
                wayPoints
            )
        }

        /**
         * Parcel uses this when reading arrays of requests; every slot starts null.
         */
        override fun newArray(size: Int): Array<NaviRequest?> {
            return arrayOfNulls(size)
        }
    }
}
