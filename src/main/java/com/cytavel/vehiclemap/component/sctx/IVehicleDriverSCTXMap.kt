/*
 * Declares the contract of a map component that a screen drives in two directions. The command
 * methods push start, end, ETA, waypoint and order models in, or remove and clear them. The
 * observe methods register androidx lifecycle Observers for waypoints, ETA, status, navigation
 * info, timestamps, the navigation path, route status, visibility and messages, each bound to the
 * LifecycleOwner passed with it. The companion holds plain Int codes for modes and states.
 */
package com.cytavel.vehiclemap.component.sctx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.amap.api.navi.model.AMapNaviPath
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleEtaInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleNaviInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleRouteStatusModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleUpdateEndEntity
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleUpdateStartEntity
import com.cytavel.vehiclemap.component.sctx.mode.WaypointInfoModel

/**
 * Description:司乘同显地图
 */
interface IVehicleDriverSCTXMap {
    fun updateStart(update: HLVehicleUpdateStartEntity)
    fun updateEnd(update: HLVehicleUpdateEndEntity)
    fun updateEta(update: HLVehiclePaxOrderInfoModel)
    fun updateWaypoint(update: HLVehiclePaxOrderInfoModel)
    fun clearPaxWaypoints(update: HLVehiclePaxOrderInfoModel)
    fun removeStart(update: HLVehicleUpdateStartEntity)
    fun showPaxOrderInfo(update: HLVehiclePaxOrderInfoModel)
    fun hidePaxOrderInfo(update: HLVehiclePaxOrderInfoModel)
    fun showOrderInfo(update: HLVehicleOrderInfoModel)
    fun hideOrderInfo(update: HLVehicleOrderInfoModel)
    fun updatePaxOrder(update: HLVehiclePaxOrderInfoModel)
    fun removePaxOrder(update: HLVehiclePaxOrderInfoModel)
    fun clearPax()
    fun clearRoute()
    fun finish()
    fun updateBottomMargin(margin: Int? = null)
    fun setCompassEnabled(enabled: Boolean)
    /**
     * A bare call passes true, since the parameter defaults to it.
     */
    fun enableAutoShowPaxPosition(enabled: Boolean = true)
    fun reset()
    /**
     * Delivers the whole waypoint list per update, whereas observeWaypoint below delivers one
     * WaypointInfoModel at a time.
     */
    fun observeWaypoints(owner: LifecycleOwner, observer: Observer<List<WaypointInfoModel>>)
    fun observeWaypoint(owner: LifecycleOwner, observer: Observer<WaypointInfoModel>)
    fun observeEta(owner: LifecycleOwner, observer: Observer<HLVehicleEtaInfoModel>)
    fun observeStatus(owner: LifecycleOwner, observer: Observer<Int>)
    fun observeNaviInfo(owner: LifecycleOwner, observer: Observer<HLVehicleNaviInfoModel>)
    fun observeTimestamp(owner: LifecycleOwner, observer: Observer<Long>)
    fun observeNaviPath(owner: LifecycleOwner, observer: Observer<AMapNaviPath>)
    fun observeRouteStatus(owner: LifecycleOwner, observer: Observer<HLVehicleRouteStatusModel>)
    fun observeVisible(owner: LifecycleOwner, observer: Observer<Boolean>)
    fun clear()
    /**
     * Each message arrives as a Pair of an Int code and a String text.
     */
    fun observeMessage(owner: LifecycleOwner, observer: Observer<Pair<Int, String>>)

    /**
     * Modes and states reuse the same values 0 and 1, so an Int alone does not tell which kind it
     * is, and each constant must be read in its own context.
     */
    companion object {
        const val PICKUP_MODE = 0
        const val DESTINATION_MODE = 1

        const val PICKUP_STATE = 0
        const val DESTINATION_STATE = 1
    }
}
