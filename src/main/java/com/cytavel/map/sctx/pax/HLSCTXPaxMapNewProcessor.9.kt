package com.cytavel.map.sctx.pax

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.map.maps.CameraUpdateFactory
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.CameraPosition
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.model.net.api.HLPaxUploadPositionRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLPaxPositionArg0
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.HLSCTXMapFollowMode
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.marker.HLCarMarkerItem
import com.cytavel.map.sctx.pax.overlay.HLDriveRouteOverlay
import com.cytavel.map.sctx.ubt.HLSCTXUbtUtil
import com.cytavel.map.sctx.utils.HLSCTXLog
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.mapbundle.LocationManager

class HLSCTXPaxMapNewProcessor : HLSCTXPaxMapProcessor {

    val coroutineSupport = CoroutineSupport()

    var map: HLMap? = null
    var option: HLSCTXPaxOption? = null
    lateinit var context: Context
    var orderEntity: HLSCTXPaxOrderEntity? = null
    var callback: HLSCTXPaxCallback? = null
    val handler = Handler(Looper.getMainLooper())
    lateinit var refreshRunnable: Runnable

    var carBitmap3: Bitmap? = null
    lateinit var carMarker: HLCarMarkerItem

    var updateOrderInfos: List<HLPaxUpdateOrderInfo> = ArrayList()

    var timer: HLSCTXTimer? = null
    var followCamera: Boolean = false
    var driverPosition: HLBasePosition? = null
    var routeId: String = ""
    var mainRouteOverlay: HLDriveRouteOverlay? = null
    var backupRouteOverlay: HLDriveRouteOverlay? = null
    var routeOverlay: HLDriveRouteOverlay? = null
    var active: Boolean = false
    var animPoints: MutableList<HLRoutePoint> = mutableListOf()
    var currentRouteIndex = 0
    var animationDuration = HLSCTXConfig.getAnimationDuration()
    var mapScale = 0f
    var createdTime = 0L
    var maxDistance = 0
    var animationState = 0
    var marker: Float = 0f
    var awaitCamera = false

    var positionInfos: ArrayList<HLPaxPositionInfo>? = null
    var routePoints: MutableList<HLRoutePoint> = ArrayList()

    // 已行驶里程
    var accumulatedDistance: Float = 0f
    var lastErrorCode = 0
    var lastCameraMoveTime: Long = 0L
    var cameraMoving: Boolean = false
    var animationRunning: Boolean = false

    lateinit var mapTouchListener: HLMap.OnMapTouchListener
    lateinit var cameraChangeListener: HLMap.OnCameraChangeListener
    lateinit var myLocationListener: HLMap.OnMyLocationChangeListener

    // 将角度归一化到 [0, 360)，非法值返回 0
    fun normalizeBearing(bearing: Float): Float {
        // Kotlin's % keeps the sign of the dividend, so 360 is added before the second %. For
        // example, -30 gives (-30 + 360) % 360 = 330, and 725 gives 5.
        if (bearing.isNaN() || bearing.isInfinite()) return 0f
        return (bearing % 360f + 360f) % 360f
    }

    override suspend fun awaitReady() {
        var currentLoc: HLBasePosition
        // Nothing is uploaded until a map is attached.
        if (map == null) {
            return
        }
        // Without a current location, a blank position is uploaded.
        currentLoc = HLBasePosition()
        val location = LocationManager.getInstance().getCurLocation()
        location?.let {
            currentLoc = HLBasePosition().apply {
                this.lat = it.latitude
                this.lng = it.longitude
                this.timestamp = System.currentTimeMillis()
                this.locTimestamp = it.time
            }
        }
        val locationList = arrayListOf(currentLoc)
        // Missing order fields are sent as empty strings.
        val driverOrderId = orderEntity?.run { this.driverOrderId } ?: ""
        val paxOrderId = orderEntity?.run { this.paxOrderInfo?.paxOrderId } ?: ""
        val originPaxOrderId = orderEntity?.paxOrderInfo?.run { this.originPaxOrderId } ?: ""
        val originDriverOrderId = orderEntity?.originDriverOrderId ?: ""
        val businessType = orderEntity?.run { this.businessType } ?: ""

        val param = HLPaxPositionArg0(
            driverOrderId,
            originDriverOrderId, paxOrderId,
            originPaxOrderId,
            true,
            businessType,
            locationList
        )
        // If serialization fails, an empty string is still signed and uploaded.
        val arg0 = try {
            GsonUtils.toJson(param)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        val request = HLPaxUploadPositionRequest()
        request.arg0 = arg0
        val arg1 = HLSCTXUtils.sign(arg0)
        request.arg1 = arg1
        val response = HLSCTXRepo.uploadPaxPosition(request)
        val isSuccess = response.isSuccess
        if (isSuccess) {
            val data = response.data
            val mapData = data?.data
            if (mapData != null) {
                // These fields are updated for any response with data, even when the route or
                // driver position is missing below.
                createdTime = System.currentTimeMillis()
                lastErrorCode = 0
                // A route is drawn only when both the route path and the driver position are
                // present.
                if (mapData.driveRoutePath != null && mapData.driverPos != null) {
                    updateOrderInfos = mapData.passengerInfoList
                    // 确定orderStatus
                    val orders = mapData.passengerInfoList
                    // 根据乘客订单，确定此刻对应订单状态
                    val orderInfo = orders.firstOrNull { orderEntity?.paxOrderInfo?.paxOrderId == it.orderId }
                    // This must be read before the next line overwrites orderStatus. The reroute
                    // branch compares against it to tell an order status change from a plain
                    // reroute.
                    val lastOrderStatus = orderEntity?.paxOrderInfo?.orderStatus // 上次乘客订单状态
                    orderEntity?.paxOrderInfo?.orderStatus = orderInfo?.status.orEmpty()
                    updateCarVisibility(true)
                    // An empty routeId means no route has been built yet.
                    if (routeId.isEmpty()) {
                        initPaxRoute(mapData)
                        updateAddressMarkers()
                    } else if (routeId == mapData.uniqueRouteId) {
                        // 同一路线：司机位置未变化时跳过更新
                        val newDrivePos = mapData.driverPos
                        // Exact equality is used, so any coordinate change triggers a full route
                        // rebuild. Both sides null also count as unchanged.
                        val ok = newDrivePos?.lat == driverPosition?.lat && newDrivePos?.lng == driverPosition?.lng
                        if (ok) {
                            HLSCTXLog.log("SCTX_PAX same route driverPos unchanged skip updateDriverPosition lat=${newDrivePos?.lat} lng=${newDrivePos?.lng}")
                        } else {
                            // 更新司机的位置，位置变化后重置动画并更新路线
                            driverPosition = newDrivePos
                            mainRouteOverlay?.remove()
                            backupRouteOverlay?.remove()
                            currentRouteIndex = 0
                            animPoints.clear()
                            mapScale = 0f
                            animationDuration = HLSCTXConfig.getAnimationDuration()
                            updateRoute()
                            updateTrafficLights(mapData)
                            refreshTrafficLightState()
                        }
                        val now = System.currentTimeMillis()
                        // The elapsed milliseconds since lastCameraMoveTime are compared with
                        // maxDistance. The camera is not refit while it is still moving.
                        val shouldMoveCamera = now - lastCameraMoveTime > maxDistance && !cameraMoving

                        if (shouldMoveCamera) {
                            showRoute()
                        }

                    } else if (routeId != mapData.uniqueRouteId) {
                        // 路线变化（偏航/重新规划）
                        HLSCTXLog.log("SCTX_PAX routeId changed (yaw/reroute) oldRouteId=$routeId newRouteId=${mapData.uniqueRouteId}")
                        val orderStatus = orderEntity?.paxOrderInfo?.orderStatus ?: ""
                        // If the status changed, the travelled distance restarts at zero instead
                        // of being carried over into the new route.
                        if (lastOrderStatus != orderStatus) {
                            // 订单状态改变仅需要清除已行驶里程
                            accumulatedDistance = 0f
                            marker = 0f
                            val newOrderStatus = orderEntity?.paxOrderInfo?.orderStatus
                            HLSCTXLog.log("SCTX_PAX orderStatus changed 已行驶里程清零，不执行 saveTraveledBeforeReroute old=$lastOrderStatus new=$newOrderStatus")
                        } else {
                            saveTraveledDistance()
                        }
                        // The old route state is reset and paused before the new route is built
                        // from mapData.
                        reset()
                        pause()
                        initPaxRoute(mapData)
                        updateAddressMarkers()
                    }
                    checkDriverPosTimeout(mapData.driverPos?.timestamp ?: 0L)
                    reportEta()
                }
            }
        }
        val isApiFailed = response.isApiFailed
        if (isApiFailed) {
            // A failed call with no data is dropped without any report.
            if (response.data == null) {
                return
            }
            val data = response.data
            val mapData = data ?: return
            val currentTime = System.currentTimeMillis()
            // Failures only downgrade after 3000 ms have passed since the last usable response set
            // createdTime. createdTime starts at 0, so a failure before any success downgrades at
            // once.
            val shouldDowngrade = currentTime - createdTime > 3000
            if (shouldDowngrade) {
                when (mapData.infoCode) {
                    // Only these info codes hide the car and notify the callback.
                    70001, 70002, 70004, 70005, 70006 -> {
                        reportDowngrade(mapData.infoCode)
                        updateCarVisibility(false)
                        callback?.onError(HLSCTXUtils.getErrorMessage(mapData.infoCode))
                    }
                }
            }
            // A failure code is reported only when it differs from the previous one, so repeated
            // identical failures are logged once. A usable response resets lastErrorCode to 0.
            if (lastErrorCode != mapData.infoCode) {
                lastErrorCode = mapData.infoCode
                HLSCTXUbtUtil.ubtPaxHLError(mapData.infoCode, mapData.info, orderEntity)
            }
        }
    }

    override fun onDestroy() {
        followCamera = false
        map?.removeOnMyLocationChangeListener(myLocationListener)
        map?.removeOnMapTouchListener(mapTouchListener)
        map?.removeOnCameraChangeListener(cameraChangeListener)
        handler.removeCallbacks(refreshRunnable)
        timer?.cancel()
        timer = null
        fadeInMarkers()
        reset()
        callback = null
    }

    override fun setFollowMode(mode: HLSCTXMapFollowMode) {
        option?.run {
            this.followMode = mode
        }
        val cameraPosition = map?.getCameraPosition()
        val currentBearing = cameraPosition?.bearing ?: 0f
        when (mode) {
            HLSCTXMapFollowMode.CAR_ROTATE -> {
                val currentPosition = map?.getCameraPosition()
                if (currentPosition != null) {
                    // Tilt and bearing are flattened to 0. The marker is turned by 360 minus the
                    // previous camera bearing to compensate, so a bearing of 90 gives 270.
                    val position = CameraPosition(currentPosition.target, currentPosition.zoom, 0f, 0f)
                    map?.moveCamera(CameraUpdateFactory.newCameraPosition(position))
                }
                carMarker.setRotateAngle(360 - currentBearing)
            }

            else -> {
                // In other modes the map rotates instead, so the marker stays at 0. The camera
                // animation is skipped when the car has no position yet.
                carMarker.setRotateAngle(0f)
                val carPos = carMarker.getPosition() ?: return
                animateCarToPosition(currentBearing, carPos)
            }
        }
    }

    fun moveCameraToCar(bearing: Float, carPosition: LatLng) {
        val opt = option ?: return
        // Only MAP_ROTATE follows the car, and never while a car animation is running.
        if (opt.followMode != HLSCTXMapFollowMode.MAP_ROTATE) {
            return
        }
        if (animationRunning) return
        val originZoom = map?.getCameraPosition()?.zoom ?: 15F
        // The zoom is at least 17, and a missing zoom of 15 becomes 17. A tilt of 60 gives a
        // driving perspective.
        val zoom = maxOf(originZoom, 17F)
        val cameraPosition = CameraPosition(carPosition, zoom, 60f, bearing)
        map?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }
}
