/*
 * Keeps a driver's real-time tracking session in step by passing each order, passenger status and
 * start or end point change to the order, position, route and GD route processors. Location comes
 * in two ways. LocationManager pushes fixes into onLocationSuccess, or, when polling is enabled, a
 * timer asks for a one-shot fix whenever the last one is stale and then dispatches the stored
 * location. Once setNavigating(true) registers this listener, navigation callbacks re-upload the
 * current navi path through refreshNaviRoute, and pathId records the last path sent.
 * refreshTimerEnabled must run before start for polling to apply. stop tears the session down, and
 * removing the last tracked order id triggers it.
 */
package com.cytavel.map.sctx.driver

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.HLSCTXCoroutineIO
import com.cytavel.map.sctx.utils.HLSCTXDriPosUbt
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.BackgroundLocationManager
import com.cytavel.mapbundle.BusinessOption
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.OptionLocationListener
import com.cytavel.mapbundle.base.MapFactory

/**
 * Dispatches driver location, order and navigation route updates to the SCTX processors.
 */
class HLSCTXDriverDispatcher(var context: Context) : HLSCTXGDNaviListener(), OptionLocationListener {
    private val positionProcessor = HLSCTXDriverPositionProcessor(context)
    private val orderProcessor = HLSCTXDriverOrderProcessor()
    private val routeProcessor = HLSCTXDriverRouteProcessor(context)
    private val gdRouteProcessor = HLSCTXDriverGDRouteProcessor(context)
    /**
     * The observer is bound to the order processor as soon as the dispatcher is built, and only
     * stop ends that binding.
     */
    private val observer = HLSCTXDriObserver().apply { startObserving(orderProcessor) }

    /**
     * Guards the one-time work in start and the stop event, but stop clears it and tears down even
     * when it is already false.
     */
    private var started = false
    private var navigating = false
    /**
     * Pathid of the last uploaded navi path. It decides the replay flag and whether a route notify
     * needs a re-upload, and stop does not reset it.
     */
    private var pathId = 0L
    /**
     * Latest fix from either the pushed listener or the one-shot poll; an interpolated curLatLon
     * reads "null,null" while it is unset.
     */
    private var location: AMapLocation? = null
    var mode = 0

    /**
     * Ids added through addOrders; when removeDriverOrder empties this set, the whole session
     * stops.
     */
    private val driverOrderIds: MutableSet<String> = mutableSetOf()
    var routePoints: List<HLLatLonPoint> = ArrayList()

    private fun reportLocationError(errorCode: Int, errorInfo: String) {
        val orderList = orderProcessor.getDriverOrder().values.toList()
        val curFirstOrder = orderList.firstOrNull()
        val event: HLMapEvent? = HLSCTXCustomEventValues.HL_SCTX_DRIVER_LOCATION_ERROR.apply {
            businessInfo = (HLSCTXUtils.buildOrderInfo(curFirstOrder) + mapOf(
                "orderArray" to HLSCTXUtils.buildOrderArray(orderList),
                "curLatLon" to "${location?.latitude},${location?.longitude}",
                "errorInfo" to errorInfo,
                "errorCode" to errorCode.toString()
            )) as HashMap<String, String>
        }
        // Convert the custom event into a UBT point event and report it
        if (event != null) {
            val businessInfo = event.businessInfo
            // A UBT event is built and tracked only when this class check holds; otherwise the
            // error is not reported.
            val ubtEvent = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event as HLMapCustomEvent
                BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    private fun reportDriverStart() {
        val orderList = orderProcessor.getDriverOrder().values.toList()
        val curFirstOrder = orderList.firstOrNull()
        // Empty string when no fix has arrived yet, so the key is always present.
        val curLocationAcc = location?.accuracy?.toString() ?: ""
        val event: HLMapEvent? = HLSCTXCustomEventValues.HL_SCTX_DRIVER_START.apply {
            businessInfo = (HLSCTXUtils.buildOrderInfo(curFirstOrder) + mapOf(
                "orderArray" to HLSCTXUtils.buildOrderArray(orderList),
                "orderNum" to orderList.size.toString(),
                "curLatLon" to "${location?.latitude},${location?.longitude}",
                "locationAcc" to curLocationAcc
            )) as HashMap<String, String>
        }
        // Convert the custom event into a UBT point event and report it
        if (event != null) {
            val businessInfo = event.businessInfo
            val ubtEvent = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event as HLMapCustomEvent
                BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    /**
     * Milliseconds, 3000 by default. It drives the timer period, the staleness check in the timer
     * task and the option handed to LocationManager.
     */
    private var updateInterval = 3000L
    private val timer = HLSCTXTimer(scope = HLSCTXCoroutineIO())
    private var timerEnabled = false
    fun addCallback(callback: HLSCTXDriverCallback) {
        positionProcessor.setDriverCallback(callback)
        routeProcessor.setCallback(callback)
    }

    private var lastLocationTime = 0L

    private fun startLocationService() {
        // From here on, navi lookups, config reads and location calls all use the application
        // context.
        context = context.applicationContext
        LocationManager.getInstance().addOptionLocationListener(this)
        val curFirstOrder = orderProcessor.getDriverOrder().values.toList().firstOrNull()
        // Only the first order's business type is checked, so biz_hitch opts into background
        // location only when that order comes first.
        if (curFirstOrder?.businessType == "biz_hitch") {
            BackgroundLocationManager.addBusiness("")
        }
        LocationManager.getInstance().startLocation(context, "")
    }

    fun updatePoint(pointEntity: HLSCTXUpdatePointEntity) {
        orderProcessor.updatePoint(pointEntity)
        positionProcessor.updatePoint(pointEntity)
        routeProcessor.updatePoint(pointEntity)
        gdRouteProcessor.updatePoint(pointEntity)
        // Only START and END re-upload the navi route; other point types just update the
        // processors.
        when (pointEntity.pointType) {
            HLSCTXPointType.START -> refreshNaviRoute("START_UPDATE")
            HLSCTXPointType.END -> refreshNaviRoute("DESTINATION_UPDATE")
        }
    }

    fun removeDriverOrder(driverOrderId: String) {
        orderProcessor.removeDriOrder(driverOrderId)
        positionProcessor.removeDriverOrder(driverOrderId)
        routeProcessor.removeOrder(driverOrderId)
        gdRouteProcessor.removeOrder(driverOrderId)
        driverOrderIds.remove(driverOrderId)
        // Stopping here clears every processor and cancels the timer, so a later addOrders needs
        // start again.
        if (driverOrderIds.isEmpty()) {
            stop()
        }
    }

    fun updateOrderStatus(driverOrderId: String, paxOrderId: String, status: String) {
        orderProcessor.updatePaxOrderStatus(driverOrderId, paxOrderId, status)
        routeProcessor.updatePaxStatus(driverOrderId, paxOrderId, status)
        positionProcessor.updatePaxOrderStatus(driverOrderId, paxOrderId, status)
        gdRouteProcessor.updatePaxOrderStatus(driverOrderId, paxOrderId, status)
        // A status change can add or remove a PICKUP_PASSENGER entry, which changes the polling
        // interval.
        refreshUpdateInterval()
    }

    fun setNavigating(navigating: Boolean) {
        this.navigating = navigating
        if (navigating) {
            // Removing first leaves a repeated setNavigating(true) with one registration; on false
            // the listener stays attached, but refreshNaviRoute does nothing.
            MapFactory.createNavi(context)?.removeAMapNaviListener(this)
            MapFactory.createNavi(context)?.addAMapNaviListener(this)
        } else {
            HLSCTXDriPosUbt.setLastPosition(LatLng(0.0, 0.0))
        }
    }

    fun syncGDNavigationRoute(sync: Boolean, driverOrderId: String) {
        // An unknown id does nothing; a known order is fed back through addOrders so every
        // processor and the route refresh see the new flag.
        orderProcessor.getDriverOrder()[driverOrderId]?.apply {
            syncGDNavigationRoute = sync
            addOrders(listOf(this))
        }
    }

    fun updatePlate(plate: String) {
        routeProcessor.updatePlateNumber(plate)
    }

    fun addOrders(orderList: List<HLSCTXDriverOrderEntity>) {
        val changed = orderProcessor.addOrders(orderList)
        positionProcessor.putDriverOrders(orderList)
        routeProcessor.addOrders(orderList)
        gdRouteProcessor.addOrders(orderList)
        driverOrderIds.addAll(orderList.map { it.driverOrderId })
        // Location is dispatched only when the order processor reports a change, while the route
        // refresh and interval update always run.
        if (changed) {
            dispatchLocation()
        }
        refreshNaviRoute("ORDER_STATUS_UPDATE")
        refreshUpdateInterval()
    }

    fun removeOrdersByBizType(businessType: String) {
        // The ids are copied out first, so removeDriverOrder, which may call stop and clear the
        // orders, never mutates the map being iterated.
        val removeDriverOrderIds = orderProcessor.getDriverOrder().values.toList().filter { it.businessType == businessType }.map { it.driverOrderId }
        removeDriverOrderIds.forEach {
            removeDriverOrder(it)
        }
    }

    override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult?) {
        refreshNaviRoute("ROUTE_UPDATE")
    }

    override fun onTrafficStatusUpdate() {
        if (HLSCTXConfig.isDriverTrafficUpdate) {
            refreshNaviRoute("TRAFFIC_UPDATE")
        }
    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {
        MapFactory.createNavi(context)?.naviPath?.apply {
            // Re-uploads only when the navi path differs from the one last sent.
            if (pathId != pathid) {
                refreshNaviRoute("ROAD_INFO_NOTICED")
            }
        }
    }

    fun refreshTimerEnabled() {
        // start reads this flag only when it first starts, so a change applies from the next
        // start.
        timerEnabled = HLSCTXConfig.readUsePolling(context)
    }

    fun refreshNaviRoute(routeSource: String = "") {
        if (navigating) {
            MapFactory.createNavi(context)?.naviPath?.run {
                // Example: pathId starts at 0, so the first upload of path 12 has replay true and
                // stores 12, and uploading path 12 again has replay false.
                val replay = pathId != pathid
                this@HLSCTXDriverDispatcher.pathId = pathid
                gdRouteProcessor.uploadGDRoute(this, replay, routeSource)
            }
        }
    }

    private fun dispatchLocation() {
        // A null fix or one with an exact 0.0 latitude or longitude is skipped. Otherwise position
        // upload, observer and route slicing run in that order.
        location?.takeIf {
            it.latitude != 0.0 && it.longitude != 0.0
        }?.let {
            positionProcessor.uploadDriverPosition(it)
            observer.setLocation(it)
            routeProcessor.sliceOrder(it)
        }
    }

    fun start() {
        startLocationService()
        if (!started) {
            started = true
            location = LocationManager.getInstance().lastLocation
            if (timerEnabled) {
                timer.setIntervalProvider { updateInterval }
                timer.setTask {
                    // With a 3000 ms interval and the last fix 4500 ms ago, a one-shot fix is
                    // requested, but this tick still dispatches the older stored location because
                    // the one-shot result is only stored.
                    if (System.currentTimeMillis() - lastLocationTime > updateInterval) {
                        startLocationListening()
                    }
                    dispatchLocation()
                }
                timer.start()
            }
            reportDriverStart()
        }
    }

    private fun refreshUpdateInterval() {
        // Any exception is printed and swallowed, leaving the previous interval in place.
        try {
            val driverOrders = orderProcessor.getDriverOrder()
            if (driverOrders.isEmpty()) {
                updateInterval = 3000L
                return
            }
            // Use the configured interval while a passenger is being picked up
            updateInterval = if (driverOrders.any { entry -> entry.value.paxList.any { it.orderStatus == "PICKUP_PASSENGER" } }) {
                HLSCTXConfig.readUploadLocationInterval(context)
            } else {
                3000L
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLocationChange(location: AMapNaviLocation?) {
        location?.run {
            // Navigation fixes only feed the position tracker used by HLSCTXDriPosUbt; they never
            // reach the processors.
            HLSCTXDriPosUbt.setLastPosition(LatLng(coord.latitude, coord.longitude))
        }
    }

    private fun startLocationListening() {
        LocationManager.getInstance().getOnceLocation(context, object : LocationListener {
            override fun onLocationSuccess(aMapLocation: AMapLocation) {
                // Success stores the fix and its time without dispatching; the timer's next tick
                // sends it, and failures are ignored.
                location = aMapLocation
                observer.setLocation(aMapLocation)
                lastLocationTime = System.currentTimeMillis()
            }

            override fun onLocationFail(errorCode: Int, errorInfo: String?) {
            }

        })
    }

    fun stop() {
        if (started) {
            val orderList = orderProcessor.getDriverOrder().values.toList()
            val curFirstOrder = orderList.firstOrNull()
            val event: HLMapEvent? = HLSCTXCustomEventValues.HL_SCTX_DRIVER_STOP.apply {
                businessInfo = (HLSCTXUtils.buildOrderInfo(curFirstOrder) + mapOf(
                    "orderArray" to HLSCTXUtils.buildOrderArray(orderList),
                    "curLatLon" to "${location?.latitude},${location?.longitude}"
                )) as HashMap<String, String>
            }
            // Convert the custom event into a UBT point event and report it
            if (event != null) {
                val businessInfo = event.businessInfo
                val ubtEvent = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    val customEvent = event as HLMapCustomEvent
                    BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                        putBusinessInfo(businessInfo)
                    }
                } else {
                    null
                }
                if (ubtEvent != null) {
                    HiUBT.getInstance().track(ubtEvent)
                }
            }
        }
        // Teardown below runs on every call, even if start never ran.
        started = false
        LocationManager.getInstance().disableBackgroundLocation()
        LocationManager.getInstance().removeOptionLocationListener(this@HLSCTXDriverDispatcher)
        LocationManager.getInstance().stopLocation("")
        routeProcessor.clearAll()
        orderProcessor.clear()
        positionProcessor.clearDriverOrders()
        observer.stopObserving()
        // The timer is both cancelled and released after one stop.
        timer.cancel()
        timer.release()
        MapFactory.createNavi(context)?.removeAMapNaviListener(this)
    }

    override fun getBusinessOption(): BusinessOption {
        // The interval is read when LocationManager asks, so later interval changes reach it only
        // if it asks again.
        return BusinessOption("", updateInterval)
    }

    override fun onLocationSuccess(aMapLocation: AMapLocation) {
        location = aMapLocation
        lastLocationTime = System.currentTimeMillis()
        // With polling on, the timer alone dispatches, so pushed fixes only refresh the stored
        // location and timestamp.
        if (!timerEnabled) {
            dispatchLocation()
        }
    }

    override fun onLocationFail(errorCode: Int, errorInfo: String) {
        // Every location failure is reported with the current orders and last known position.
        reportLocationError(errorCode, errorInfo)
    }


}
