/*
 * Runs the driver-side SCTX session. It registers orders through HLPHSCTXDriOrderProcessor into
 * the shared HLPHSCTXDriDataManager maps, and on the first add it starts location updates, an AMap
 * navigation listener, app-state and navi-state observers and a navi watch timer. Removing an
 * order that leaves the map empty stops all of these and clears the shared data. Order, status and
 * point changes reset the affected order's route and re-push the last valid fix to
 * HLPHSCTXDriRouteProcessor. Navigation callbacks upload the current AMap path, forcing the upload
 * when its path id changes, and copy path and service-area data into HLPHNaviDataManager when
 * canSyncNavi allows it.
 */
package com.cytavel.hlph.map.fulfill.sctx.driver.impl

import android.content.Context
import androidx.lifecycle.Observer
import com.amap.api.location.AMapLocation
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.NaviInfo
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.hlph.map.fulfill.sctx.driver.IHLPHSCTXDriManager
import com.cytavel.hlph.map.fulfill.sctx.driver.impl.processor.HLPHSCTXDriOrderProcessor
import com.cytavel.hlph.map.fulfill.sctx.driver.impl.processor.HLPHSCTXDriRouteProcessor
import com.cytavel.hlph.map.fulfill.sctx.driver.model.HLPHSCTXDriOrderEntity
import com.cytavel.hlph.map.fulfill.sctx.driver.model.HLPHSCTXPointType
import com.cytavel.hlph.map.fulfill.sctx.driver.model.HLPHSCTXUpdatePointEntity
import com.cytavel.hlph.map.fulfill.sctx.model.HLPHSCTXPosition
import com.cytavel.hlph.map.fulfill.sctx.ubt.HLPHSCTXUbtUtil
import com.cytavel.hlph.map.fulfill.sctx.util.HLPHSCTXUtils
import com.cytavel.map.location.amap.HLAmapLocationManager
import com.cytavel.map.location.amap.inter.HLAmapOptionLocationListener
import com.cytavel.map.location.amap.model.BusinessOption
import com.cytavel.map.location.amap.utils.HLAmapBackgroundLocationManager
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.callback.HLSCTXDriStatusCallback
import com.cytavel.map.sctx.dri.AMapNaviState
import com.cytavel.map.sctx.driver.HLSCTXGDNaviListener
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.route.HLYawRecord
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import java.util.ArrayList

class HLPHSCTXDriManager : IHLPHSCTXDriManager {
    //上次定位
    private var lastLocation: AMapLocation? = null
    /**
     * Wall-clock milliseconds of the most recent successful location fix, set together with
     * lastLocation.
     */
    private var lastLocationTime = 0L

    /**
     * Path id of the AMap path last sent through uploadRoute. When a new path id differs from it,
     * updateRoute forces the upload.
     */
    var routePathId = 0L
    /**
     * Path id last sent through uploadSctxRoute. It is tracked apart from routePathId and only
     * advances while gdNaviEnabled is true.
     */
    var sctxPathId = 0L

    // 司机端SCTX是否已开启
    private var started = false

    /**
     * Non-null while location updates are registered. The null check in registerLocationListener
     * keeps repeated starts from adding a second listener.
     */
    private var locationListener: HLAmapOptionLocationListener? = null

    // 高德导航监听 更新高德路径
    private var naviListener: AMapNaviListener? = null

    // 后台变前台
    private var backgroundObserver: Observer<Boolean>? = null

    /**
     * Kept so that unregisterNaviStateObserver can detach the same instance from naviCreatedState.
     */
    private var naviStateObserver: Observer<Boolean>? = null

    /**
     * Read from config once, when the navi listener is created. It decides whether updateRoute
     * also uploads the SCTX route.
     */
    private var gdNaviEnabled = false

    // 高德导航是否销毁
    private var naviDestroyed = false
    // 高德导航销毁 检测定时器
    private val naviWatchTimer = HLSCTXTimer()

    /**
     * Location interval in milliseconds handed to BusinessOption. It defaults to 3000 and is
     * recomputed only when the location listener is registered.
     */
    private var locationCycle = 3000L

    /**
     * Listeners receive 0 when the session starts and 1 when it stops.
     */
    private var statusCallbacks: ArrayList<HLSCTXDriStatusCallback>? = arrayListOf()

    override fun onIdle() {

    }

    override fun onDriverReset() {

    }

    /**
     * 添加一个driver订单
     * 支持整合调起与单个调起
     */
    override fun addDriverOrder(driverOrder: HLPHSCTXDriOrderEntity, context: Context) {
        // Waypoints with a zero latitude or longitude are dropped before the order is stored.
        filterInvalidWaypoints(driverOrder)
        // The route reset, location push and relay retrigger run only when addOrder returns true.
        // Listener registration and startDriverSctx below run either way.
        if (HLPHSCTXDriOrderProcessor.addOrder(driverOrder)) {
            HLPHSCTXDriRouteProcessor.resetRoute(driverOrder.driverOrderId)
            //获取关联订单id
            val relateId = HLPHSCTXDriDataManager.relateOrderIdMap[driverOrder.driverOrderId] ?: ""
            if (relateId.isNotEmpty()) {
                //存在关联订单一并处理
                HLPHSCTXDriRouteProcessor.resetRoute(relateId)
            }
            // Re-sends the last valid fix after the reset, so the route processor has a position
            // without waiting for the next location callback.
            pushLastLocation()
            retriggerRouteOnRelayOrder(driverOrder, context)
        }
        if (naviListener == null) {
            registerNaviListener(context)
        }
        // This is a no-op when the session is already running. Only the order that starts the
        // session supplies the businessType given to the navi-state observer.
        startDriverSctx(context, driverOrder.businessType)
    }


    /**
     * 移除一个driver订单
     */
    override fun removeDriverOrder(driverOrderId: String, context: Context) {
        HLPHSCTXDriOrderProcessor.removeOrder(driverOrderId)
        HLPHSCTXDriRouteProcessor.resetRoute(driverOrderId)
        // Checked after removal. Stopping also clears HLPHSCTXDriDataManager, so the next
        // addDriverOrder starts a fresh session.
        if (HLPHSCTXDriDataManager.driverOrderMap.isEmpty()) {
            stopDriverSctx(context)
        }
    }

    /**
     * 批量添加订单
     */
    override fun addDriverOrdersIntegrated(
        driverOrderList: List<HLPHSCTXDriOrderEntity>,
        bizType: String,
        context: Context
    ) {
        // Marks the tracking data as coming from an integrated batch before the orders are added
        // one by one.
        HLPHSCTXUbtUtil.setDriSCTXIsIntegration(true)
        driverOrderList.forEach { driverOrder ->
            addDriverOrder(driverOrder, context)
        }
        //最终保留的精确订单
        val finallyKeepIds = driverOrderList.map { it.driverOrderId }.toSet()

        //入栈的订单 + 多余的订单   多余的订单就是后期需要删除的订单
        HLPHSCTXDriDataManager.driverOrderMap
            .filterValues { it.businessType == bizType }
            .filterKeys { it !in finallyKeepIds } // 取多余的key
            .keys // 获取要删除的key
            .forEach { removeDriverOrder(it, context) }
    }

    override fun updateOrderStatus(
        driverOrderId: String,
        paxOrderId: String,
        status: String
    ) {
        // Resets the route and pushes the last fix before storing the status. Unlike point
        // updates, this does not upload a route by itself.
        HLPHSCTXDriRouteProcessor.resetRoute(driverOrderId)
        pushLastLocation()
        HLPHSCTXDriOrderProcessor.updateOrderStatus(driverOrderId, paxOrderId, status)
    }

    override fun removeDriverOrdersByBizType(
        bizType: String,
        context: Context
    ) {
        // filter returns a copy, so each removal is safe during iteration. If the last remaining
        // order is removed, the session stops.
        HLPHSCTXDriDataManager.driverOrderMap.filter { it.value.businessType == bizType }
            .forEach { removeDriverOrder(it.key, context) }
    }

    override fun updatePoint(
        pointEntity: HLPHSCTXUpdatePointEntity,
        context: Context
    ) {
        // When only the original ids are supplied, the hashed ids the processors key on are
        // derived with MD5Utils.encode.
        if (pointEntity.driverOrderId.isEmpty() && pointEntity.originDriverOrderId.isNotEmpty()) {
            pointEntity.driverOrderId = MD5Utils.encode(pointEntity.originDriverOrderId)
        }
        if (pointEntity.paxOrderId.isEmpty() && pointEntity.originPaxOrderId.isNotEmpty()) {
            pointEntity.paxOrderId = MD5Utils.encode(pointEntity.originPaxOrderId)
        }
        HLPHSCTXDriRouteProcessor.resetRoute(pointEntity.driverOrderId)
        pushLastLocation()
        HLPHSCTXDriOrderProcessor.updatePoint(pointEntity)
        // Only START and END points trigger an immediate route upload, tagged with different
        // sources. Other point types are stored without one.
        when (pointEntity.pointType) {
            HLPHSCTXPointType.START ->
                updateRoute(context, "START_UPDATE")

            HLPHSCTXPointType.END ->
                updateRoute(context, "DESTINATION_UPDATE")
        }
    }

    /**
     * 后台变前台 上传一个埋点
     */
    private fun registerBackgroundObserver() {
        if (backgroundObserver == null) {
            // observeForever has no lifecycle owner, so this observer stays attached until
            // unregisterBackgroundObserver removes it.
            backgroundObserver = Observer {
                HLPHSCTXDriManager.onBackgroundChanged(it)
            }
            AppState.getInstance()
                .backGroundState.observeForever(backgroundObserver!!)
        }
    }

    /**
     * 启动高德导航监听器 更新高德路径
     */
    private fun registerNaviListener(context: Context) {
        if (naviListener == null) {
            // The GD navi sync flag is sampled here. A later config change takes effect only after
            // the listener is unregistered and created again.
            gdNaviEnabled = HLSCTXConfig.isGDNaviSyncEnabled(context)
            naviListener = object : HLSCTXGDNaviListener() {
                override fun onLocationChange(location: AMapNaviLocation?) {
                    //导航回调定位点
                    val subOrderMap = HLPHSCTXDriDataManager.driverOrderMap
                    // The data manager gets every navigation fix, including null.
                    // HLPHNaviDataManager receives only non-null fixes, and only when canSyncNavi
                    // passes for the current orders.
                    HLPHSCTXDriDataManager.updateNaviLocation(location)
                    if (location == null || !HLPHNaviDataManager.canSyncNavi(subOrderMap)) return
                    HLPHNaviDataManager.updateLocation(location)
                }

                override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
                    //导航开启后  导航数据更新时回调
                    val info = naviInfo ?: return
                    if (HLPHNaviDataManager.canSyncNavi(HLPHSCTXDriDataManager.driverOrderMap)) {
                        HLPHNaviDataManager.updateNaviInfo(info)
                    }
                }

                override fun onStartNavi(naviType: Int) {
                    //开始导航 更新高德路径
                    val path = MapFactory.getAMapNavi(context)?.naviPath
                    // Uploads only when the navigation path id differs from routePathId, so a
                    // repeated start on the same path sends nothing.
                    if (path != null && routePathId != path.pathid) {
                        updateRoute(context, "ROUTE_UPDATE")
                    }
                    val subOrderMap = HLPHSCTXDriDataManager.driverOrderMap
                    if (!HLPHNaviDataManager.canSyncNavi(subOrderMap)) return
                    val naviPath = MapFactory.getAMapNavi(context)?.naviPath ?: return
                    val lastNaviPath = HLPHNaviDataManager.naviPath
                    //判断下路径改变才更新
                    if (lastNaviPath == null || lastNaviPath.pathid != naviPath.pathid) {
                        HLPHNaviDataManager.naviPath = naviPath
                        HLPHNaviDataManager.naviPathUpdateTime = System.currentTimeMillis()
                    }
                }

                override fun onTrafficStatusUpdate() {
                    //实时交通 更新高德路径
                    if (!hasSyncGdRoute() || !HLSCTXConfig.isTrafficUpdateEnabled()) return
                    updateRoute(context, "TRAFFIC_UPDATE")
                }

                /**
                 * 路径规划成功
                 * @param aMapCalcRouteResult 路径规划成功 的结果
                 */
                override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult?) {
                    // 路线改变 更新高德路径和SCTX路径
                    if (hasSyncGdRoute()) {
                        // Unlike onStartNavi, this calls updateRoute without comparing path ids
                        // first. updateRoute itself decides whether the upload is forced.
                        updateRoute(context, "ROUTE_UPDATE")
                    }
                    // 路线改变 高德同步打开导航且主单已同步高德 更新高德导航路径
                    val subOrderMap = HLPHSCTXDriDataManager.driverOrderMap
                    if (!HLPHNaviDataManager.canSyncNavi(subOrderMap)) return
                    val naviPath = MapFactory.getAMapNavi(context)?.naviPath ?: return
                    val lastNaviPath = HLPHNaviDataManager.naviPath
                    //判断下路径改变才更新
                    if (lastNaviPath == null || lastNaviPath.pathid != naviPath.pathid) {
                        HLPHNaviDataManager.naviPath = naviPath
                        HLPHNaviDataManager.naviPathUpdateTime = System.currentTimeMillis()
                    }
                }

                override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo?>?) {
                    // 高德同步打开导航且主单已同步高德 更新服务区信息
                    val subOrderMap = HLPHSCTXDriDataManager.driverOrderMap
                    if (!HLPHNaviDataManager.canSyncNavi(subOrderMap)) return
                    // A null array becomes an empty list, which replaces any previously stored
                    // service areas.
                    val areaInfos = p0?.toList() ?: emptyList()
                    HLPHNaviDataManager.serviceAreaList = areaInfos
                    HLPHNaviDataManager.serviceAreaUpdateTime = System.currentTimeMillis()
                }

                override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData?) {
                    // 路线改变 更新高德路径和SCTX路径
                    if (hasSyncGdRoute()) {
                        val path = MapFactory.getAMapNavi(context)?.naviPath
                        // Uploads only when route sync is on and the notified path id differs from
                        // the last uploaded one.
                        if (path != null && routePathId != path.pathid) {
                            updateRoute(context, "ROAD_INFO_NOTICED")
                        }
                    }
                    // 路线改变 高德同步打开导航且主单已同步高德 更新高德导航路径
                    val subOrderMap = HLPHSCTXDriDataManager.driverOrderMap
                    if (!HLPHNaviDataManager.canSyncNavi(subOrderMap)) return
                    val naviPath = MapFactory.getAMapNavi(context)?.naviPath ?: return
                    val lastNaviPath = HLPHNaviDataManager.naviPath
                    //判断下路径改变才更新
                    if (lastNaviPath == null || lastNaviPath.pathid != naviPath.pathid) {
                        HLPHNaviDataManager.naviPath = naviPath
                        HLPHNaviDataManager.naviPathUpdateTime = System.currentTimeMillis()
                    }
                }

                /**
                 * 高德偏航重算时 记录偏航点 并同步高德导航路径
                 * 注意：以下代码未对频繁回调做限制处理
                 */
                override fun onReCalculateRouteForYaw() {

                    if (hasSyncGdRoute()) {
                        try {
                            // Without any fix yet, the yaw record carries a default
                            // HLBasePosition. The returns below leave the whole callback, and any
                            // exception is only printed.
                            val point = lastLocation?.let {
                                HLPHSCTXUtils.toBasePosition(it)
                            } ?: HLBasePosition()
                            val yawRecord =
                                HLYawRecord(point, System.currentTimeMillis())
                            HLPHSCTXDriRouteProcessor.addYawRecord(yawRecord)
                            // 路线改变 高德同步打开导航且主单已同步高德 更新高德导航路径
                            val subOrderMap = HLPHSCTXDriDataManager.driverOrderMap
                            if (!HLPHNaviDataManager.canSyncNavi(subOrderMap)) return
                            val naviPath = MapFactory.getAMapNavi(context)?.naviPath ?: return
                            val lastNaviPath = HLPHNaviDataManager.naviPath
                            //判断下路径改变才更新
                            if (lastNaviPath == null || lastNaviPath.pathid != naviPath.pathid) {
                                HLPHNaviDataManager.naviPath = naviPath
                                HLPHNaviDataManager.naviPathUpdateTime = System.currentTimeMillis()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            val navi = MapFactory.getAMapNavi(context)
            // If no navi instance exists yet, the listener is still kept. onNaviStateChanged
            // attaches it once naviCreatedState reports true.
            navi?.addAMapNaviListener(naviListener)
        }
    }

    /**
     * Gives each passenger a new list without points that have either coordinate exactly 0.0. For
     * example, (0.0, 116.4) is dropped and (39.9, 116.4) is kept.
     */
    private fun filterInvalidWaypoints(driverOrder: HLPHSCTXDriOrderEntity) {
        for (pax in driverOrder.paxList) {
            val list = arrayListOf<HLPHSCTXPosition>()
            for (point in pax.waypointList) {
                if (point.lat == 0.0 || point.lng == 0.0) continue
                list.add(point)
            }
            pax.waypointList = list
        }
    }

    /**
     * 启动位置监听 用于SCTX定位上报
     */
    private fun registerLocationListener(context: Context) {
        if (locationListener == null) {
            // Computed once here, so the cycle chosen at registration stays in use for the rest of
            // the session.
            updateLocationCycle(context)
            locationListener = object : HLAmapOptionLocationListener {
                override fun getBusinessOption(): BusinessOption? {

                    val businessOption = BusinessOption()
                    businessOption.type = "hl_dri_sctx"
                    businessOption.setCycle(locationCycle)
                    return businessOption
                }

                override fun onLocationSuccess(location: AMapLocation) {
                    lastLocation = location
                    lastLocationTime = System.currentTimeMillis()
                    // Each fix is stored, timestamped, pushed to the route processor if its
                    // coordinates are non-zero, and then passed to tracking.
                    pushLastLocation()
                    HLPHSCTXUbtUtil.setCurrentLocation(location)
                }

                override fun onLocationFail(errorCode: Int, msg: String) {
                    val orderList = HLPHSCTXDriDataManager.driverOrderMap
                    // Location failures are reported together with a snapshot of the current
                    // orders.
                    HLPHSCTXUbtUtil.ubtLocationError(errorCode, msg, orderList.values.toList())
                }
            }
            locationListener?.let {
                // Adds the listener, whitelists the business for background location and starts
                // location under the same key that unregisterLocationListener later stops.
                HLAmapLocationManager.addOptionLocationChangedListener(it)
                HLAmapBackgroundLocationManager.addBusinessWhiteList("hl_map_dri_sctx")
                HLAmapLocationManager.startLocation(context, "hl_map_dri_sctx")
            }
        }
    }

    private fun updateLocationCycle(context: Context) {
        try {
            // If any passenger of any order is in PICKUP_PASSENGER, the config pickup cycle is
            // used. Otherwise the cycle is 3000 ms.
            val hasPickup = HLPHSCTXDriDataManager.driverOrderMap.values.any { subOrder ->
                subOrder.paxList.any { it.orderStatus == "PICKUP_PASSENGER" }
            }
            locationCycle = if (hasPickup) {
                HLSCTXConfig.getPickupLocationCycle(context)
            } else {
                3000L
            }
        } catch (e: Exception) {
            // On an exception, locationCycle keeps its previous value.
            e.printStackTrace()
        }
    }

    /**
     * 开启司机端SCTX
     */
    private fun startDriverSctx(context: Context, businessType: String) {
        if (!started) {
            // The flag is set before any registration, so callbacks that arrive during startup see
            // the session as started.
            started = true
            //如果未启动
            registerLocationListener(context)
            registerBackgroundObserver()
            //撒点
            HLPHSCTXUbtUtil.ubtStartSCTX(HLPHSCTXDriDataManager.driverOrderMap.values.toList())
            registerNaviStateObserver(context, businessType)
            // The navi-state observer and the watch timer work as a pair: the timer publishes
            // recreation and the observer re-attaches the navi listener.
            startNaviWatchTimer()
            statusCallbacks?.forEach {
                // 0: 已开启
                it.onStatusChange(0)
            }
        }
    }

    private fun hasSyncGdRoute(): Boolean {
        // True when at least one order syncs the GD navigation route. With no orders it returns
        // false.
        return HLPHSCTXDriDataManager.driverOrderMap.values.any {
            it.syncGDNavigationRoute
        }
    }

    /**
     * 停止位置业务
     */
    private fun stopDriverSctx(context: Context) {
        if (started) {
            // Clearing the flag first lets a later addDriverOrder start a new session.
            started = false
            HLPHSCTXUbtUtil.ubtDriStopSCTX(HLPHSCTXDriDataManager.driverOrderMap.values.toList())
            unregisterLocationListener(context)
            unregisterNaviListener(context)
            unregisterBackgroundObserver()
            unregisterNaviStateObserver()
            // Clears the shared order data after all listeners are detached.
            HLPHSCTXDriDataManager.clear()
            statusCallbacks?.forEach {
                // 1: 已停止
                it.onStatusChange(1)
            }
            // The timer is stopped last. naviDestroyed keeps its last sampled value across
            // sessions.
            naviWatchTimer.stop()
        }
    }

    private fun unregisterLocationListener(context: Context) {
        // Background location is disabled before the listener is removed and location is stopped
        // under its key. Nulling the field lets the next start register again.
        HLAmapLocationManager.disableBackgroundLocation()
        locationListener?.let {
            HLAmapLocationManager.removeOptionLocationChangedListener(it)
        }
        HLAmapLocationManager.stopLocation("hl_map_dri_sctx")
        locationListener = null
    }

    private fun unregisterNaviListener(context: Context) {
        naviListener?.let {
            val navi = MapFactory.getAMapNavi(context)
            navi?.removeAMapNaviListener(it)
        }
        // Cleared so that addDriverOrder registers a new listener next time.
        naviListener = null
    }

    private fun unregisterBackgroundObserver() {

        backgroundObserver?.let {
            AppState.getInstance()
                .backGroundState.removeObserver(it)
        }
        backgroundObserver = null
    }

    private fun pushLastLocation() {
        //上报有效的上次定位点
        lastLocation?.let {
            // Fixes with a zero latitude or longitude are not forwarded.
            if (it.latitude != 0.0 && it.longitude != 0.0) {
                HLPHSCTXDriRouteProcessor.updateLocation(it)
            }
        }
    }

    private fun updateRoute(context: Context, source: String) {
        // Nothing is uploaded when there is no navi instance or no current path.
        val path = MapFactory.getAMapNavi(context)?.naviPath ?: return
        var forced = false
        // Example: routePathId is 10 and the new path is 11. routePathId becomes 11 and
        // uploadRoute is forced. forced stays true for the SCTX upload even if sctxPathId is
        // already 11. If routePathId already matches but sctxPathId does not, only the SCTX upload
        // is forced.
        if (routePathId != path.pathid) {
            routePathId = path.pathid
            forced = true
        }
        HLPHSCTXDriRouteProcessor.uploadRoute(naviPath = path, force = forced, source)
        if (gdNaviEnabled) {
            if (sctxPathId != path.pathid) {
                sctxPathId = path.pathid
                forced = true
            }
            HLPHSCTXDriRouteProcessor.uploadSctxRoute(path, forced, source)
        }
    }

    private fun registerNaviStateObserver(context: Context, businessType: String) {
        try {
            // The lambda captures the context and businessType in use when the session started.
            // Any failure while observing is only printed.
            val stateObserver = Observer<Boolean> { onNaviStateChanged(context, businessType, it) }
            naviStateObserver = stateObserver
            AMapNaviState.naviCreatedState.observeForever(stateObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun onNaviStateChanged(context: Context, businessType: String, isCreate: Boolean) {
        if (isCreate) {
            //高德重建的时候 重新设置一遍监听
            naviListener?.apply {
                MapFactory.getAMapNavi(context)?.removeAMapNaviListener(this)
                MapFactory.getAMapNavi(context)?.addAMapNaviListener(this)
                HLPHSCTXUbtUtil.ubtNavigation(businessType)
            }
        }
    }

    private fun unregisterNaviStateObserver() {
        try {
            naviStateObserver?.let {
                AMapNaviState.naviCreatedState.removeObserver(it)
            }
            naviStateObserver = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The interval comes from config through a provider rather than a fixed value.
     */
    private fun startNaviWatchTimer() {
        naviWatchTimer.setIntervalProvider { HLSCTXConfig.getNaviWatchInterval() }
        naviWatchTimer.setTask {
            val naviDestroyedCurrent = AMapNavi.isDestroyed()
            //不能只看 destroyed 是否为false 的状态，要看是否有变化，由销毁变为未销毁时通知重建
            if (naviDestroyed && !naviDestroyedCurrent) {
                AMapNaviState.naviCreatedState.value = true
            }
            naviDestroyed = naviDestroyedCurrent
        }
        naviWatchTimer.start()
    }

    /**
     * 子单入册触发SCTX主单重算逻辑上报
     */
    private fun retriggerRouteOnRelayOrder(
        driverOrder: HLPHSCTXDriOrderEntity,
        context: Context
    ) {
        // 1: 子单
        if (driverOrder.relayOrderType != 1) return
        // Only child relay orders (relayOrderType 1) with a non-empty main order id that is
        // already in the map trigger this. The main order's route is reset, the last fix is pushed
        // and the current path is uploaded with source ORDER_STATUS_UPDATE.
        val mainOrderId = driverOrder.relayMainOrderId
        if (mainOrderId.isNullOrEmpty()) return
        val dataHolder = HLPHSCTXDriDataManager.driverOrderMap
        dataHolder[mainOrderId] ?: return

        Logger.log(
            "HLPHSCTXDriManager",
            "子单入册触发主单重算上报 mainOrderId为${mainOrderId},subOrderId为${driverOrder.driverOrderId}"
        )

        HLPHSCTXDriRouteProcessor.resetRoute(mainOrderId)
        pushLastLocation()
        updateRoute(context, "ORDER_STATUS_UPDATE")
    }

    companion object {
        /**
         * Called from the observer lambda. It tracks background or foreground switches together
         * with a snapshot of the current orders.
         */
        private fun onBackgroundChanged(isBackground: Boolean) {
            //埋点 后台变前台
            if (isBackground) {
                HLPHSCTXUbtUtil.ubtDriBackground(HLPHSCTXDriDataManager.driverOrderMap.values.toList())
            } else {
                HLPHSCTXUbtUtil.ubtDriForeground(HLPHSCTXDriDataManager.driverOrderMap.values.toList())
            }
        }
    }

}
