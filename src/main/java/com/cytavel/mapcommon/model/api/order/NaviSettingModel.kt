/*
 * Holds navigation display and routing settings as a mutable Parcelable value, with a default for
 * every field.
 */
package com.cytavel.mapcommon.model.api.order

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parceling code from the constructor properties.
 */
@Parcelize
data class NaviSettingModel(
    var drivingStrategy: List<Int> = emptyList(),
    var trackingMode: Int = 0,
    var mapViewModeType: Int = 0,
    var broadcastMode: Int = 0,
    var showTraffic: Boolean = false,
    var autoZoomMap: Boolean = true,
    var turnOnNavi: Boolean = true,
    var showVectorline: Boolean = false,
) : Parcelable
