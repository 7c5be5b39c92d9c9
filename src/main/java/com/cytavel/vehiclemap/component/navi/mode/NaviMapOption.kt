/*
 * Bundles navigation display settings; the first four properties are read-only, the last five stay
 * mutable after construction.
 */
package com.cytavel.vehiclemap.component.navi.mode

import com.amap.api.navi.AMapNaviViewOptions

data class NaviMapOption(
    val showMode: Int,
    val isTrafficLight: Boolean,
    val naviOption: AMapNaviViewOptions,
    val customViewOption: CustomViewOption,
    var naviMode: Int,
    var drivingStrategy: Int,
    var broadcastMode: Int,
    var autoZoomMap: Boolean,
    var mapViewModeType: Int
)
