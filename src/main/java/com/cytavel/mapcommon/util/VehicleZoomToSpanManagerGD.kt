/*
 * Keeps an AMap camera framed on the driver's car, a destination and the stretch of navigation
 * route between them, and re-frames it on a timer. zoomToFit gathers points from
 * DriverRouteManager markers, the set waypoint, order positions and the nav path. It animates the
 * camera to their bounds and then reposts itself on a main-thread handler every 5 s. A map touch
 * pauses that loop, and lifting the finger resumes it after 10 s. The lifecycle observer cancels
 * the loop on pause, restarts it on resume and unregisters everything on destroy, while state 0
 * turns automatic zooming off.
 */
package com.cytavel.mapcommon.util

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.navi.model.AMapNaviPath
import com.amap.sctx.DriverRouteManager
import com.cytavel.vehiclemap.component.map.IVehicleMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * With orderType 0, the start marker is used as the destination and positions of orders with
 * status 40 are added to the frame.
 */
class VehicleZoomToSpanManagerGD(
    val lifecycleOwner: LifecycleOwner,
    private val driverRouteManager: DriverRouteManager,
    val aMap: AMap,
    val padding: IVehicleMap.Padding,
    val orderType: Int = 1
) {
    companion object {
        // 地图触摸结束后重新缩放的延迟
        const val DELAY_LONG_MS = 10000L
        // 自动缩放状态下定时重新缩放的延迟
        const val DELAY_SHORT_MS = 5000L
    }

    private var naviPath: AMapNaviPath? = null

    /**
     * Positions are framed only for ids whose entry in orderStatuses is 40, and only when
     * orderType is 0.
     */
    private var orderPositions = hashMapOf<String, LatLng>()
    private var orderStatuses = hashMapOf<String, Int>()

    // 0：不自动缩放，1：自动缩放
    private var state = 1

    /**
     * When true, no destination is framed and the route slice is skipped, leaving the car and
     * order positions.
     */
    private var suppressEndPoint = false

    /**
     * Takes priority over the remaining waypoints and the end marker until reset clears it.
     */
    private var waypoint: LatLng? = null

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * launchWhenResumed means a run that fires while the owner is paused waits until it resumes
     * before fitting.
     */
    private val zoomRunnable by lazy {
        Runnable {
            lifecycleOwner.lifecycleScope.launchWhenResumed {
                zoomToFit()
            }
        }
    }

    private val lifecycleObserver by lazy {
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    handler.removeCallbacks(zoomRunnable)
                }
                Lifecycle.Event.ON_RESUME -> {
                    // Only automatic mode restarts the loop; resuming in state 0 leaves the camera
                    // alone.
                    if (state == 1) {
                        postZoomUpdate()
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    release()
                }
                else -> { /*do nothing*/
                }
            }
        }
    }

    /**
     * ACTION_DOWN cancels any pending fit so the camera does not move under the user's drag; UP or
     * CANCEL schedules the next fit after the long delay.
     */
    private val touchListener by lazy {
        AMap.OnMapTouchListener {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    handler.removeCallbacks(zoomRunnable)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (state == 1) {
                        postIdleZoom()
                    }
                }
            }
        }
    }

    /**
     * Both registrations are undone in release, which ON_DESTROY calls automatically.
     */
    init {
        aMap.addOnMapTouchListener(touchListener)
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    private fun postIdleZoom() {
        // Removing first keeps at most one zoomRunnable pending, so repeated touches or fits never
        // stack timers.
        handler.removeCallbacks(zoomRunnable)
        handler.postDelayed(zoomRunnable, DELAY_LONG_MS)
    }

    private fun postZoomUpdate() {
        handler.removeCallbacks(zoomRunnable)
        handler.postDelayed(zoomRunnable, DELAY_SHORT_MS)
    }

    /**
     * Switching to 1 fits immediately with force and restarts the loop; switching to 0 only
     * cancels it. Other values are stored without action: zoomToFit returns early only for 0,
     * while touch and resume reschedule only for 1.
     */
    fun setState(newState: Int) {
        if (state != newState) {
            state = newState
            when (newState) {
                1 -> {
                    zoomToFit(true)
                }
                0 -> {
                    handler.removeCallbacks(zoomRunnable)
                }
                else -> {/* do nothing */ }
            }
        }
    }

    fun setWaypoint(waypoint: LatLng){
        this.waypoint = waypoint
    }

    fun setNaviPath(naviPath: AMapNaviPath) {
        this.naviPath = naviPath
    }

    fun putOrderStatus(orderId: String, status: Int) {
        orderStatuses[orderId] = status
        when (status) {
            // Status 40 forces an immediate fit so the newly relevant order position is framed.
            40 -> zoomToFit(true)
        }
    }

    fun putOrderPosition(orderId: String, position: LatLng?) {
        position?.let {
            // A null position clears every stored position, not just this order's.
            orderPositions[orderId] = position
        } ?: orderPositions.clear()
    }

    fun setSuppressEndPoint(value: Boolean) {
        suppressEndPoint = value
    }

    fun zoomToFit(force: Boolean = false) {
        // Returning here skips postZoomUpdate, so the timer loop stops in state 0.
        if (state == 0) return
        val points = arrayListOf<LatLng>()

        val startPoint = packCurrentPosition(points)

        /*****  目的地  *****/
        var endPoint = waypoint ?: packRemainingWayPointPosition(points)

        if (endPoint == null) {
            endPoint = packEndPointPosition(points)
        }

        // Overrides any destination chosen above with the start marker.
        if(orderType == 0){
            endPoint = packStartPointPosition(points)
        }


        if (suppressEndPoint) {
            endPoint = null
        }

        endPoint?.let {
            points.add(it)
        }

        if(orderType == 0) {
            packOrderPassPosition(points)
        }

        if (startPoint != null && endPoint != null) {
            val result = aMap.calculateZoomToSpanLevel(
                padding.left,
                padding.right,
                padding.top,
                padding.bottom,
                startPoint,
                endPoint
            )
            //targetLevel 自适应地图等级
            val targetLevel = result.first as Float
            val targetCenter = result.second as LatLng

            // This test gates only the route slice and the zoom cap; the bounds animation below
            // runs either way. Example: zoom 15.2 vs target 15.6 (difference 0.4) with the centre
            // 10 m away skips this block.
            if (force || AMapUtils.calculateLineDistance(targetCenter, aMap.cameraPosition.target) > 20f || abs(
                    targetLevel - aMap.cameraPosition.zoom
                ) >= 0.5f
            ) {
                aMap.stopAnimation()
                // Limits the fitted zoom to 18; both callbacks restore 21 when the animation
                // finishes or is cancelled.
                aMap.maxZoomLevel = 18f

                var startIndex = 0
                var endIndex = 0
                naviPath?.coordList?.let { path ->
                    // 获取路线上起终点最近位置点
                    var minStart = Float.MAX_VALUE
                    var minEnd = Float.MAX_VALUE
                    // Only even indices are checked, so both nearest indices are even; a 7-point
                    // path compares indices 0, 2, 4 and 6.
                    path.forEachIndexed { index, naviLatLng ->
                        if (index % 2 == 0) {
                            val point = LatLng(naviLatLng.latitude, naviLatLng.longitude)
                            val startDistance = AMapUtils.calculateLineDistance(point, startPoint)
                            if (startDistance < minStart) {
                                minStart = startDistance
                                startIndex = index
                            }
                            val endDistance = AMapUtils.calculateLineDistance(point, endPoint)
                            if (endDistance < minEnd) {
                                minEnd = endDistance
                                endIndex = index
                            }
                        }
                    }

                    // subList excludes its upper bound, so with startIndex 6 and endIndex 2 the
                    // points at indices 2 to 5 are added; equal indices add nothing.
                    if (startIndex != endIndex) {
                        val start = max(min(startIndex, endIndex), 0)
                        val end = max(startIndex, endIndex)
                        val list = path.subList(start, min(end, path.size))
                        points.addAll(list.map { LatLng(it.latitude, it.longitude) })
                    }

                }
            }
        }

        if (points.isNotEmpty()) {
            val bounds = LatLngBounds.builder().apply {
                points.forEach {
                    include(it)
                }
            }.build()
            aMap.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    bounds,
                    padding.left,
                    padding.right,
                    padding.top,
                    padding.bottom
                ), object : AMap.CancelableCallback {
                    override fun onCancel() {
                        aMap.maxZoomLevel = 21f
                    }

                    override fun onFinish() {
                        aMap.maxZoomLevel = 21f
                    }
                }
            )
        }
        // Runs on every pass that got past the state check, even when nothing was animated, so
        // automatic mode re-fits every 5 s.
        postZoomUpdate()
    }

    fun release() {
        // The handler has no other callbacks, so this leaves nothing scheduled against the map.
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        handler.removeCallbacks(zoomRunnable)
        aMap.removeOnMapTouchListener(touchListener)
    }

    /**
     * Restores defaults and cancels the timer but does not refit; the loop restarts on the next
     * zoomToFit, setState or resume.
     */
    fun reset() {
        orderPositions.clear()
        orderStatuses.clear()
        state = 1
        naviPath = null
        waypoint = null
        suppressEndPoint = false
        handler.removeCallbacks(zoomRunnable)
    }

    private fun packOrderPassPosition(points: ArrayList<LatLng>) {
        // Adds the stored position of every order whose status is 40; orders without a position
        // are skipped.
        orderStatuses.keys.forEach {
            val status = orderStatuses[it] ?: 10

            if (status == 40) {
                orderPositions[it]?.let { position ->
                    points.add(position)
                }
            }
        }
    }

    /**
     * Ignores points; the caller adds the returned position itself.
     */
    private fun packEndPointPosition(points: ArrayList<LatLng>): LatLng? {
        var endPoint: LatLng? = null

        driverRouteManager.endPointMarker?.run {
            endPoint = position
        }
        return endPoint
    }

    /**
     * Used as the destination when orderType is 0; like packEndPointPosition it ignores points.
     */
    private fun packStartPointPosition(points: ArrayList<LatLng>): LatLng? {
        var endPoint: LatLng? = null

        driverRouteManager.startPointMarker?.run {
            endPoint = position
        }
        return endPoint
    }

    private fun packRemainingWayPointPosition(points: ArrayList<LatLng>): LatLng? {
        var endPoint = driverRouteManager.remainingWayPoint
        // Null or empty remaining waypoints give null, letting zoomToFit fall back to the end
        // marker.
        return if (endPoint.isNullOrEmpty()) {
            null
        } else {
            endPoint[0]
        }
    }

    /**
     * The only packer that adds to points, so the car position comes first whenever its marker
     * exists.
     */
    private fun packCurrentPosition(points: ArrayList<LatLng>): LatLng? {
        val position: LatLng? = driverRouteManager.carMarker?.position
        position?.let {
            points.add(it)
        }
        return position
    }
}
