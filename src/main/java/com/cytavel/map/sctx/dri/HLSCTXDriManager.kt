/*
 * Holds the shared driver-side state for location and route syncing and forwards updates to the
 * position and route processors. Location listeners write currentLocation before calling
 * dispatchCurrentLocation, and navigation listeners call handleNaviRoute, which compares the
 * navigator's path id with the last ids seen.
 */
package com.cytavel.map.sctx.dri

import android.content.Context
import com.amap.api.location.AMapLocation
import com.cytavel.map.sctx.callback.HLSCTXDriStatusCallback
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.mapbundle.base.MapFactory

/**
 * 司机端 SCTX 管理
 */
object HLSCTXDriManager {
    //定位点
    var currentLocation: AMapLocation? = null
    //上次定位时间
    var lastLocationTime: Long = 0
    //定位轮训的周期
    var locationCycle = 3000L
    //上次处理的路线id
    var lastRoutePathId: Long = 0
    //上次处理的导航轨迹路线id
    var lastNaviPathId: Long = 0
    //导航轨迹监听
    var navigationActive = false
    //导航实例是否已销毁
    var naviDestroyed = false
    var statusCallbacks: ArrayList<HLSCTXDriStatusCallback>? = ArrayList()
    val naviWatchTimer = HLSCTXTimer()

    //是否存在需要同步高德导航路线的订单
    fun hasSyncGDNavigationRoute(): Boolean {
        // Returns false for an empty order map; otherwise it returns true at the first record with
        // syncGDNavigationRoute set.
        val records = HLSCTXDriDataManager.driverOrderMap.takeIf { it.isNotEmpty() } ?: return false
        for ((_, record) in records) {
            if (record.syncGDNavigationRoute) {
                return true
            }
        }
        return false
    }

    //处理导航路程回调
    fun handleNaviRoute(context: Context, routeSource: String) {
        var navi = MapFactory.getAMapNavi(context) ?: return
        var path = navi.naviPath ?: return
        // True only for a path id different from the last processed one; for example, last 5 and
        // path 7 gives true and stores 7, so a repeat call with 7 gives false.
        var canUpdate = lastRoutePathId != path.pathid
        if (lastRoutePathId != path.pathid) {
            lastRoutePathId = path.pathid
        }
        HLSCTXDriRouteProcessor.processRoute(path, canUpdate, routeSource)
        //监听导航轨迹
        if (navigationActive) {
            // Tracked apart from lastRoutePathId, so a path can count as new here even after
            // processRoute has seen it; canUpdate is only ever raised, never lowered.
            if (lastNaviPathId != path.pathid) {
                lastNaviPathId = path.pathid
                canUpdate = true
            }
            HLSCTXDriRouteProcessor.processNaviRecordRoute(path, canUpdate, routeSource)
        }
    }

    //定位点更新
    fun dispatchCurrentLocation() {
        val location = currentLocation ?: return
        // A zero latitude or longitude is treated as no fix and is not dispatched.
        if (location.latitude == 0.0 || location.longitude == 0.0) {
            return
        }
        //位置处理
        HLSCTXDriPositionProcessor.processLocation(location)
        //同步导航处理
        HLSCTXDriRouteProcessor.processLocation(location)
    }
}
