package com.cytavel.map.sctx.pax

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.animation.LinearInterpolator
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLTrafficLightModel
import com.cytavel.map.sctx.overlay.HLDrivePath
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.HLSCTXMapFollowMode
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.marker.HLCarMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItemV2
import com.cytavel.map.sctx.pax.overlay.HLDriveRouteOverlay
import com.cytavel.map.sctx.pax.overlay.HLRouteOption
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.map.sctx.utils.HLSCTXUtils
import kotlin.jvm.internal.Ref

class HLSCTXPaxMapNewProcessor : HLSCTXPaxMapProcessor {
    var timer: HLSCTXTimer? = null
    lateinit var context: Context
    var updateOrderInfos: List<HLPaxUpdateOrderInfo> = ArrayList()
    var option: HLSCTXPaxOption? = null
    var orderEntity: HLSCTXPaxOrderEntity? = null
    var map: HLMap? = null
    var typeface: Typeface? = null
    var routeId: String = ""
    var autoZoom: Boolean = false
    var active: Boolean = false
    var driverPosition: HLBasePosition? = null
    var carIcon: Bitmap? = null
    var carBitmap2: Bitmap? = null
    var endBitmap: Bitmap? = null
    var carBitmap: Bitmap? = null
    var dropoffBitmap: Bitmap? = null
    var mapScale: Float = 0f
    var driverMarkerItem: HLIconMarkerItemV2? = null
    var countdownMarker: HLIconMarkerItemV2? = null
    var myLocation: LatLng? = null
    var routePoints2: List<HLRoutePoint> = ArrayList()
    var routeOverlay: HLDriveRouteOverlay? = null
    var startIndex = 0
    var currentRouteIndex = 0
    var elapsedStartTime: Long = 0L
    var animationRunning = false
    var animPoints: List<HLRoutePoint> = ArrayList()
    var accumulatedDistance = 0f
    var animationDuration: Long = 0L
    var endIconMarker2: HLIconMarkerItemV2? = null
    lateinit var carMarker: HLCarMarkerItem
    var walkRouteOverlay: HLDriveRouteOverlay? = null
    var createdTime = 0L
    var trafficLights: ArrayList<HLTrafficLightModel>? = null
    var cameraLocked = false
    var countdownValue = 0
    var carMarkerShown = false
    var countdownEnabled = false
    var backupRouteOverlay: HLDriveRouteOverlay? = null
    var filteredPoints: List<LatLng> = ArrayList()
    var iconMarkers = mutableListOf<HLIconMarkerItem>()
    var mainRouteOverlay: HLDriveRouteOverlay? = null
    var refreshPending = false
    var mapRotateLocked = false
    var infoWindowWidth = 0
    var infoWindowHeight = 0
    var segmentBearing = 0f
    /**
     * The walk route follows location only during pickup and waiting. The first fix is always
     * drawn, and later fixes are drawn only when the coordinates change.
     */
    val myLocationListener: HLMap.OnMyLocationChangeListener = HLMap.OnMyLocationChangeListener { location ->
        if (option?.showWalkRoute == true) {
            val status = orderEntity?.paxOrderInfo?.orderStatus
            // 仅在接驾和等待乘客阶段跟随定位更新
            if (status != "PICKUP_PASSENGER" && status != "WAITING_PASSENGER") {
                clearRerouteOverlay()
            } else {
                myLocation?.let {
                    if (location.latitude != it.latitude || location.longitude != it.longitude) {
                        myLocation = LatLng(location.latitude, location.longitude)
                        onMyLocationUpdated(myLocation!!)
                    }
                } ?: run {
                    myLocation = LatLng(location.latitude, location.longitude)
                    onMyLocationUpdated(myLocation!!)
                }
            }
        } else {
            clearRerouteOverlay()
        }
    }


    fun rebuildRouteOverlay() {
        val drawPath = HLDrivePath().apply { setRoutePoints(routePoints2) }
        // The old overlay is removed before the new one is built, so one route overlay exists at a
        // time.
        routeOverlay?.remove()
        routeOverlay = null
        val ol = HLDriveRouteOverlay(map, drawPath).apply {
            setShowArrow(true)
            setOption(createRouteOption())
        }
        routeOverlay = ol
    }

    fun drawPickupRoute(p: LatLng) {
        // A coordinate of exactly 0.0 counts as no location and draws nothing.
        if(p.latitude == 0.0 || p.longitude == 0.0) return
        val st = orderEntity?.paxOrderInfo?.orderStatus
        if (st != "PICKUP_PASSENGER" && st != "WAITING_PASSENGER") {
            clearRerouteOverlay(); return
        }
        // Any previous walk overlay is cleared first so only one exists.
        clearRerouteOverlay()
        val path = HLDrivePath().apply {
            setRoutePoints(
                arrayListOf(
                    HLRoutePoint(p.latitude, p.longitude),
                    HLRoutePoint(orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0,
                        orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0)
                )
            )
        }
        walkRouteOverlay = HLDriveRouteOverlay(map, path).apply {
            setShowArrow(false)
            setOption(HLRouteOption().apply {
                // The width falls back to 40f when option or markerOffsetY is null.
                setLineWidth(option?.markerOffsetY?.toFloat() ?: 40f)
                setTexture(option?.robotaxiIcon)
            })
        }
    }

    /**
     * 给底图bitmap添加倒计时文字
     */
    fun drawCountdownOnBitmap(bitmap: Bitmap, countdown: Int, orderStatus: Int): Bitmap {
        // Drawing happens on a mutable ARGB_8888 copy, so the caller's bitmap is left untouched.
        val mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(mutableBitmap)

        val originWidth = bitmap.width
        val originHeight = bitmap.height

        "drawCountdownOnBitmap: ${originWidth},${originHeight}"
        // 绘制倒计时文字
        val text = if(countdown >= 10 && countdown < 100) {
            countdown.toString()
        } else if(countdown < 10) {
            "0$countdown"
        } else if(countdown >= 100) {
            "99"
        } else {
            "00"
        }

        // The status codes 3, 5 and 7 match the bitmap choice in updateTrafficLight. Any other
        // status uses the colour for 3.
        val textbackgroundColor = when (orderStatus) {
            3 -> {
                Color.parseColor("#FEEFEE")
            }
            5 -> {
                Color.parseColor("#EEFEF7")
            }
            7 -> {
                Color.parseColor("#FEFAEE")
            }
            else -> {
                Color.parseColor("#FEEFEE")
            }
        }

        val paint = Paint().apply {
            color = textbackgroundColor
            textSize = 36f
            textAlign = Paint.Align.LEFT
            isAntiAlias = true
            isFakeBoldText = true
            this@HLSCTXPaxMapNewProcessor.typeface?.let { typeface = it }
        }

        paint.fontMetrics

        // The text position is fixed in bitmap pixels and does not use originWidth or
        // originHeight.
        canvas.drawText(text, 79.5f, 58.5f, paint)

        return mutableBitmap
    }

    /**更新司机车的位置*/
    fun updateCarMarker() {
        // The marker is removed and re-added so its position, offset and drawing are refreshed.
        // Without a driverPosition it is placed at (0, 0).
        carMarker.remove()
        carMarker.apply {
            setPosition(LatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng ?: 0.0))
            getSearchLimits()?.let { setOffset(it.first, it.second) }
            addToMap(map)
            draw()
            show()
        }
        carMarkerShown = true
    }

    /**
     * refreshPending marks a segment animation in progress. A call arriving meanwhile only sets
     * mapRotateLocked, so onAnimationEnd starts the next segment instead of running a second
     * animator in parallel.
     */
    fun animateAlongRoute() {
        if(refreshPending) {
            mapRotateLocked = true
            return
        }
        // At least two points must remain from currentRouteIndex. An animPoints list of size 0 or
        // 1 goes straight to overlay removal.
        if(currentRouteIndex <= animPoints.size - 2) {
            refreshPending = true
            mapRotateLocked = false
            val processor = this
            val startPt = animPoints[currentRouteIndex]
            val endPt = animPoints[currentRouteIndex + 1]
            val data = HLSCTXUtils.calculateDistanceAndBearing(startPt.latitude, startPt.longitude, endPt.latitude, endPt.longitude)

            //如果距离为0，直接过渡
            if(data.first.toFloat() == 0f) {
                currentRouteIndex ++
                refreshPending = false
                animateAlongRoute()
                return
            }
            //计算本段将覆盖的路段（直线段）
            addTempRoute(startPt, endPt)
            // The backup overlay keeps the not-yet-driven route, from the end of the current
            // segment to the last point.
            backupRouteOverlay?.getPolyline()?.let {
                it.setPoints((animPoints.subList(currentRouteIndex + 1,
                    animPoints.size)).map { point -> LatLng(point.latitude, point.longitude) })
            }
            // The duration scales with segment length. For example, 50 units with mapScale 100 and
            // animationDuration 2000 give 1000 ms. mapScale must be non-zero.
            val segmentDuration = (data.first.toFloat() / mapScale) * animationDuration
            //更新车marker角度
            if (option?.followMode != HLSCTXMapFollowMode.MAP_ROTATE) {
                // Rotation is 360 minus the bearing, so bearing 90 gives 270.
                carMarker.setRotation(360 - data.second.toFloat())
            }

            //车角度
            val carAngle = (if(option?.followMode == HLSCTXMapFollowMode.MAP_ROTATE) {
                map?.getCameraPosition()?.bearing?: data.second.toFloat()
            } else {
                0f
            })

            // The turn is normalised into (-180, 180] so the car takes the shorter way round. For
            // example, bearing 350 and carAngle 10 give (350 - 10 + 360) % 360 = 340, which
            // becomes -20. It is a FloatRef so the update listener shares the value.
            val deltaBearing = Ref.FloatRef().apply {
                element = ((data.second.toFloat() - carAngle + 360f) % 360f)
                if (element > 180f) element -= 360f
            }

            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = segmentDuration.toLong()
                interpolator = LinearInterpolator()
                addUpdateListener {
                    onMoveAnimationUpdate(startPt, endPt, processor, carAngle, deltaBearing, it)
                }
                addListener(object : AnimatorListenerAdapter() {
                    // The index advances only after the segment finishes. Animation continues if a
                    // call arrived during it or segments remain; otherwise the temporary overlays
                    // are removed.
                    override fun onAnimationEnd(animation: Animator) {
                        mainRouteOverlay?.remove()
                        currentRouteIndex ++
                        refreshPending = false
                        if (mapRotateLocked) {
                            animateAlongRoute()
                        } else if(currentRouteIndex <= animPoints.size - 2) {
                            animateAlongRoute()
                        } else {
                            mainRouteOverlay?.remove()
                            backupRouteOverlay?.remove()
                        }
                    }
                })
                start()
            }
        } else {
            mainRouteOverlay?.remove()
            backupRouteOverlay?.remove()
        }
    }

    fun updateTrafficLight(model: HLTrafficLightModel, carLatlng: LatLng, carRemainingDistance: Float, endIndex: Int) {
        val lightRemain = getRemainingDistance(
            model.pointIndex,
            model.mappingPoint ?: HLLatLonPoint(model.lat, model.lng),
            endIndex
        )
        // 车辆接近红绿灯时才展示红绿灯及倒计时
        if(lightRemain <= carRemainingDistance + 30) {
            endBitmap?.let { b ->
                if(driverMarkerItem == null) {
                    val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(b)
                    driverMarkerItem = HLIconMarkerItemV2(
                        context,
                        bitmapDescriptor,
                        40f
                    ).apply {
                        setAnchorX(0.5f)
                        setAnchorY(0.5f)
                        setPosition(LatLng(model.lat, model.lng))
                        addToMap(map)
                        draw()
                        if (autoZoom) {
                            setAlpha(1f)
                        } else {
                            setAlpha(0f)
                        }
                    }
                } else {
                    driverMarkerItem?.setPosition(LatLng(model.lat, model.lng))
                    if(autoZoom) {
                        requestSeq()
                    } else {
                        removeCountdownMarker()
                    }
                }

                //更新倒计时marker
                removeCountdownMarker()
                // For an unknown status, the first non-null bitmap is used. If none exists, no
                // countdown marker is created.
                val matchBitmap = when(model.robotaxiStatus) {
                    3 -> carBitmap2
                    5 -> carBitmap
                    7 -> dropoffBitmap
                    else ->carBitmap2 ?: carBitmap ?: dropoffBitmap
                }

                matchBitmap?.let {
                    val countdownBitmap = BitmapDescriptorFactory.fromBitmap(
                        drawCountdownOnBitmap(
                            it,
                            model.countdown,
                            model.robotaxiStatus
                        )
                    )
                    countdownMarker = HLIconMarkerItemV2(
                        context,
                        countdownBitmap,
                        40f
                    ).apply {
                        // The anchor is about (0.071, 0.875), near the left bottom of the icon.
                        setAnchorX(0.5f / 7f)
                        setAnchorY(0.5f * 1.75f)
                        setPosition(LatLng(model.lat, model.lng))
                        addToMap(map)
                        draw()
                        // Both markers are added fully transparent here.
                        setAlpha(0f)
                    }
                    driverMarkerItem?.setAlpha(0f)
                    if(autoZoom) requestSeq()
                    startCountdown(model)
                }
            }
            model.show = true
        } else {
            // When the light is out of range, the timer is stopped and the countdown marker
            // removed before the model is marked hidden.
            timer?.cancel()
            timer = null
            removeCountdownMarker()
            model.show = false
        }
    }

    /**
     * Nothing is added when carIcon is null. The marker is visible only with autoZoom and is
     * stored on the model.
     */
    fun addTrafficLightMarker(model: HLTrafficLightModel) {
        carIcon?.let {
            val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(it)
            endIconMarker2 = HLIconMarkerItemV2(
                context,
                bitmapDescriptor,
                option?.trafficLightMarkerSize ?: 40f
            ).apply {
                setAnchorX(0.5f)
                setAnchorY(0.5f)
                setPosition(LatLng(model.lat, model.lng))
                addToMap(map)
                draw()
                if (autoZoom) {
                    setAlpha(1f)
                } else {
                    setAlpha(0f)
                }
                model.marker = this
                model.show = true
            }
        }
    }

}
