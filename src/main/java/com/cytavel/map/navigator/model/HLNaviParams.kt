package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 导航参数
 */
class HLNaviParams(
    var endPoi: HLNaviPoi? = null,
    var startPoi: HLNaviPoi? = null,
    var waypointPoiList: List<HLNaviPoi>? = null,
    var autoFinish: Boolean = false,
    var carNumber: String? = null,
    var carType: Int = 0,
    var restriction: Boolean = true,
    var naviType: Int = 0,
    var naviOption: HelloNaviOption? = null,
    var routeBitmapOption: HLNaviBitmapOption? = null,
) : Parcelable {
    // The fields below stay on this side of a parcel: they are set where the navi fragment is
    // handed its params.
    // Waypoints with their marker styles, in driving order
    var waypointListWithStyle: List<HLNaviWaypointModel>? = null
    // Calculate routes apart from the navigator first, then start when asked to
    var useIndependentCalculateRoute: Boolean = false
    var startNaviAfterCalculateRoute: Boolean = false
    // Start on the shortest of the calculated routes instead of the navigator's own choice
    var chooseShortestRoute: Boolean = false
    var processBarUseEnhancedCacheKey: Boolean = false
    var onlineCarMode: Boolean = false
    // Fit the camera to the whole route after it is drawn
    var autoZoomToSpan: Boolean = true
    // Switch to the follow view the first time navigation starts
    var changeNaviModeAfterStartNavi: Boolean = false
    // Show the ETA panel of the navigation view
    var showEtaInfoView: Boolean = true

    /**
     * True when [old] is missing or leads elsewhere: another start, end, waypoints, car or
     * navigation type, all of which need a new route.
     */
    fun hasCriticalInfoChanged(old: HLNaviParams?): Boolean {
        if (old == null) return true
        fun same(a: HLNaviPoi?, b: HLNaviPoi?) = a?.lat == b?.lat && a?.lon == b?.lon
        val waypoints = waypointListWithStyle?.map { it.lat to it.lon } ?: waypointPoiList?.map { it.lat to it.lon }
        val oldWaypoints = old.waypointListWithStyle?.map { it.lat to it.lon } ?: old.waypointPoiList?.map { it.lat to it.lon }
        return !same(startPoi, old.startPoi) || !same(endPoi, old.endPoi) || waypoints.orEmpty() != oldWaypoints.orEmpty() ||
            carNumber != old.carNumber || carType != old.carType || restriction != old.restriction || naviType != old.naviType
    }

    /**
     * Mirrors writeToParcel: endPoi is read before startPoi, then waypoints, then two byte-encoded
     * flags between the ints.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(HLNaviPoi::class.java.classLoader),
        parcel.readParcelable(HLNaviPoi::class.java.classLoader),
        parcel.createTypedArrayList(HLNaviPoi),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readParcelable(HelloNaviOption::class.java.classLoader),
        parcel.readParcelable(HLNaviBitmapOption::class.java.classLoader)
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(endPoi, flags)
        parcel.writeParcelable(startPoi, flags)
        // A null list round-trips as null; an empty list comes back empty.
        parcel.writeTypedList(waypointPoiList)
        // Booleans travel as a byte, 1 or 0; reading treats any nonzero byte as true.
        parcel.writeByte(if (autoFinish) 1 else 0)
        parcel.writeString(carNumber)
        parcel.writeInt(carType)
        // restriction defaults to true, unlike autoFinish, so a missing value is not false.
        parcel.writeByte(if (restriction) 1 else 0)
        parcel.writeInt(naviType)
        parcel.writeParcelable(naviOption, flags)
        parcel.writeParcelable(routeBitmapOption, flags)
    }

    companion object CREATOR : Parcelable.Creator<HLNaviParams> {
        override fun createFromParcel(parcel: Parcel): HLNaviParams {
            return HLNaviParams(parcel)
        }

        override fun newArray(size: Int): Array<HLNaviParams?> {
            return arrayOfNulls(size)
        }
    }
}
