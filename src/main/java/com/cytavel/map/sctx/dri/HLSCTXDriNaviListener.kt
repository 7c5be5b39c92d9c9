/*
 * Reacts to navigation events by pushing the current navigation path to two consumers. The first
 * is the SCTX route sync, through HLSCTXDriManager.handleNaviRoute, when an order needs AMap route
 * syncing. The second is HLNaviDataManager, when navi data is enabled for the driver order map.
 * Route-related handlers repeat one check and store the path and a timestamp only when no path is
 * stored or its pathid differs. Yaw recalculation also records a yaw entry holding the last known
 * position.
 */
package com.cytavel.map.sctx.dri

import android.content.Context
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.NaviInfo
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.HLSCTXGDNaviListener
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.route.HLYawRecord
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.mapbundle.base.MapFactory

/**
 * 导航监听
 */
internal class HLSCTXDriNaviListener(private val context: Context) : HLSCTXGDNaviListener() {
    override fun onCalculateRouteSuccess(calcRouteResult: AMapCalcRouteResult?) {
        // Every successful calculation is forwarded as ROUTE_UPDATE; handleNaviRoute itself
        // decides through path ids whether the route counts as new.
        if (HLSCTXDriManager.hasSyncGDNavigationRoute()) {
            HLSCTXDriManager.handleNaviRoute(context, "ROUTE_UPDATE")
        }
        if (HLNaviDataManager.isNaviDataEnabled(HLSCTXDriDataManager.driverOrderMap)) {
            val path = MapFactory.getAMapNavi(context)?.naviPath ?: return
            val data = HLNaviDataManager.currentNaviPath()
            // Replaces the stored path only when none exists or the id changed; for example,
            // stored 3 and current 3 leaves both path and time untouched.
            if (data == null || data.pathid != path.pathid) {
                HLNaviDataManager.updateNaviPath(path)
                HLNaviDataManager.updateNaviPathTime(System.currentTimeMillis())
            }
        }
    }

    override fun onLocationChange(location: AMapNaviLocation?) {
        // Passed on even when null, ahead of the null check that guards only the navi data update.
        HLSCTXDriDataManager.updateNaviLocation(location)
        location ?: return
        if (HLNaviDataManager.isNaviDataEnabled(HLSCTXDriDataManager.driverOrderMap)) {
            HLNaviDataManager.updateNaviLocation(location)
        }
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        naviInfo ?: return
        if (HLNaviDataManager.isNaviDataEnabled(HLSCTXDriDataManager.driverOrderMap)) {
            HLNaviDataManager.updateNaviInfo(naviInfo)
        }
    }

    override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData?) {
        if (HLSCTXDriManager.hasSyncGDNavigationRoute()) {
            val path = MapFactory.getAMapNavi(context)?.naviPath
            // Road notices reach handleNaviRoute only when the path id differs from
            // lastRoutePathId, so repeated notices on the same route are ignored.
            if (path != null && HLSCTXDriManager.lastRoutePathId != path.pathid) {
                HLSCTXDriManager.handleNaviRoute(context, "ROAD_INFO_NOTICED")
            }
        }
        if (HLNaviDataManager.isNaviDataEnabled(HLSCTXDriDataManager.driverOrderMap)) {
            val path = MapFactory.getAMapNavi(context)?.naviPath ?: return
            val data = HLNaviDataManager.currentNaviPath()
            if (data == null || data.pathid != path.pathid) {
                HLNaviDataManager.updateNaviPath(path)
                HLNaviDataManager.updateNaviPathTime(System.currentTimeMillis())
            }
        }
    }

    override fun onReCalculateRouteForYaw() {
        if (HLSCTXDriManager.hasSyncGDNavigationRoute()) {
            try {
                // Falls back to an empty HLBasePosition when there is no fix yet, so the yaw
                // record is still added.
                val location = HLSCTXDriManager.currentLocation?.let { HLSCTXUtils.toBasePosition(it) } ?: HLBasePosition()
                HLSCTXDriRouteProcessor.addYawRecord(HLYawRecord(location, System.currentTimeMillis()))
                if (HLNaviDataManager.isNaviDataEnabled(HLSCTXDriDataManager.driverOrderMap)) {
                    // A missing navigator or path ends the handler here, after the yaw record has
                    // already been added.
                    val path = MapFactory.getAMapNavi(context)?.naviPath ?: return
                    val data = HLNaviDataManager.currentNaviPath()
                    if (data == null || data.pathid != path.pathid) {
                        HLNaviDataManager.updateNaviPath(path)
                        HLNaviDataManager.updateNaviPathTime(System.currentTimeMillis())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onServiceAreaUpdate(data: Array<out AMapServiceAreaInfo>?) {
        if (HLNaviDataManager.isNaviDataEnabled(HLSCTXDriDataManager.driverOrderMap)) {
            // A null array is stored as an empty list, clearing earlier service area data, and the
            // time is updated in either case.
            HLNaviDataManager.updateServiceAreaInfos(data?.toList() ?: listOf())
            HLNaviDataManager.updateServiceAreaTime(System.currentTimeMillis())
        }
    }

    override fun onStartNavi(naviType: Int) {
        val currentPath = MapFactory.getAMapNavi(context)?.naviPath
        // Runs whether or not any order needs route syncing, but only for a path id not yet stored
        // in lastRoutePathId.
        if (currentPath != null && HLSCTXDriManager.lastRoutePathId != currentPath.pathid) {
            HLSCTXDriManager.handleNaviRoute(context, "ROUTE_UPDATE")
        }
        if (HLNaviDataManager.isNaviDataEnabled(HLSCTXDriDataManager.driverOrderMap)) {
            val path = MapFactory.getAMapNavi(context)?.naviPath ?: return
            val data = HLNaviDataManager.currentNaviPath()
            if (data == null || data.pathid != path.pathid) {
                HLNaviDataManager.updateNaviPath(path)
                HLNaviDataManager.updateNaviPathTime(System.currentTimeMillis())
            }
        }
    }

    override fun onTrafficStatusUpdate() {
        // Needs both an order requiring sync and the traffic-update switch in HLSCTXConfig;
        // handleNaviRoute still compares path ids, so an unchanged path is passed with canUpdate
        // false.
        if (HLSCTXDriManager.hasSyncGDNavigationRoute() && HLSCTXConfig.isTrafficUpdateEnabled()) {
            HLSCTXDriManager.handleNaviRoute(context, "TRAFFIC_UPDATE")
        }
    }
}
