/*
 * Draws planned routes, recorded tracks and markers on a vehicle map and keeps the camera fitted
 * to everything drawn. Drawing methods put each marker or overlay into a list and its coordinates
 * into routePoints. zoomToRoutePoints then fits the camera to those points using the stored
 * padding. Track and route methods suspend while data is queried or planned, and several marker
 * methods defer their work with launchWhenResumed. Touch events restart a ten-second timer that
 * refits the camera, and clearOverlays removes everything and empties the point list.
 */
package com.cytavel.mapcommon.common

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.common.model.HLHighWayTrackPoint
import com.cytavel.mapcommon.common.model.HLRouteInfo
import com.cytavel.mapcommon.common.model.HLTrackInfo
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap.Padding
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.marker.model.MarkerConfig
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.util.MapUtils
import com.cytavel.vehiclemap.util.dpToPx
import com.cytavel.vehiclemap.util.getApp
import java.util.ArrayList
import java.util.LinkedList
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.max

open class HLCommonMapFragment : VehicleMapFragment() {
    /**
     * Default camera padding in dp, converted to pixels. It is replaced by newInstance, setPadding
     * or any zoomToRoutePoints call, and the timed refit reuses the latest value.
     */
    private var padding = Padding(
        dpToPx(90),
        dpToPx(70),
        dpToPx(90),
        dpToPx(366)
    )
    /**
     * Holds every marker created here so clearMarkers can destroy them. The 10 is only the initial
     * capacity, not a limit.
     */
    private val markers = ArrayList<IVehicleMarker>(10)
    private val routeOverlays = ArrayList<IVehicleOverlay>(3)
    private val trackOverlays = ArrayList<IVehicleOverlay>(3)
    private val routeOverlayLiveData = MutableLiveData<IVehicleOverlay>()
    /**
     * Holds every coordinate the camera should keep in view. Only clearOverlays empties it, so
     * points stay after clearMarkers and still count in later zooms.
     */
    private val routePoints = LinkedList<VehicleLatLng>()
    /**
     * Largest marker.width seen from bubble and address markers. zoomToRoutePoints uses it as the
     * least right padding, so a wide marker near the right edge is not cut off.
     */
    private var maxMarkerHeight = 0  // 用于记录标记的最大宽度

    /**
     * Built lazily as a single instance, so removeCallbacks in onScroll finds and cancels the same
     * Runnable it posted before.
     */
    private val zoomRunnable: Runnable by lazy {
        Runnable {
            zoomToRoutePoints(padding)
        }
    }


    override fun onMapReady() {

    }

    /**
     * 添加气泡
     */
    fun addRouteInfoBubble(position: VehicleLatLng) {
        // Runs only once the fragment is resumed, so the marker and its point may be added after
        // the caller returns. It adds no zoom of its own; callers must zoom afterwards.
        lifecycleScope.launchWhenResumed {
            val markerFactory = mapDelegate.getMarkerFactory()

            // 使用配置方式创建气泡类型标记
            val marker = markerFactory.createMarker(
                MarkerConfig().apply {
                    markerType = 54
                }
            ).setPosition(position)

            markers.add(marker)
            routePoints.add(position)
            maxMarkerHeight = kotlin.math.max(maxMarkerHeight, marker.width)
        }

    }

    suspend fun showTrackByDriOrderId(bizInfo: HLTrackInfo) {
        val result = MapUtils.queryTrackByDriverOrderId(
            context = getApp(),
            bizType = bizInfo.bizType,
            originDriOrderId = bizInfo.originDriOrderId,
            originPaxOrderIdList = bizInfo.originPaxOrderIdList,
            mapAppKey = bizInfo.appKey,
            secretKey = bizInfo.secretKey
        )
        // The list stays in track order; the highway branch indexes into it by segment position.
        val points = result.track.map { VehicleLatLng(it.lat, it.lng) }.toMutableList()

        if (!bizInfo.showHighWay) {
            //不用高速
            val overlay = mapDelegate.getVehicleRoute().drawRouteAsync(
                points, RouteFactoryGD.createRouteOptions(14)
            )
            trackOverlays.add(overlay)
            overlay.getPoints(true)?.let {
                routePoints.addAll(it)
            }
            zoomToRoutePoints(padding)
            return
        } else {
            // Stays null unless at least one toll road matched, which decides whether a bubble is
            // shown.
            var centerPoint: VehicleLatLng? = null
            // Parallel to points: entry i flags whether point i lies on a toll stretch. All start
            // as false.
            val pointPair = points.mapTo(ArrayList()) {
                HLHighWayTrackPoint(it, false)
            }
            result.tollRoadInfoList.forEach {
                //设置点关联最近的那条线段
                val inStation = it.inStation
                val outStation = it.outStation
                // A station with no coordinates falls back to 0.0/0.0 and is still passed to the
                // nearest-segment search.
                val startPoint =
                    VehicleLatLng(inStation?.lat ?: 0.0, inStation?.lng ?: 0.0)
                val endPoint =
                    VehicleLatLng(outStation?.lat ?: 0.0, outStation?.lng ?: 0.0)
                val startIndex =
                    MapUtils.nearestSegmentIndex(startPoint, points)
                // A result of -1 means no segment was found, so this toll road is skipped and
                // marks nothing.
                if (startIndex == -1) {
                    return@forEach
                }
                val endIndex =
                    MapUtils.nearestSegmentIndex(endPoint, points)
                if (endIndex == -1) {
                    return@forEach
                }

                // Flags points startIndex+1 through endIndex. For example, startIndex 2 and
                // endIndex 5 flags points 3, 4 and 5. If endIndex ≤ startIndex, the range is empty
                // and nothing is flagged.
                pointPair.forEachIndexed { index, point ->
                    if (index in (startIndex + 1)..endIndex) {
                        point.isHighWay = true
                    }
                }
                // Each matched toll road overwrites this, so only the last one gets the bubble.
                // With indices 2 and 5, the bubble goes at points[3].
                centerPoint = points[(startIndex + endIndex) / 2]
            }

            // One entry per track point: 1 for highway and 0 otherwise. It has the same length as
            // points, as drawRouteWithIndices receives both.
            val indices = pointPair.map { if (it.isHighWay) 1 else 0 }
            val overlay = mapDelegate.getVehicleRoute().drawRouteWithIndices(
                points, RouteFactoryGD.createRouteOptions(15), indicesList = indices
            )
            trackOverlays.add(overlay)
            //只展示高速的气泡
            overlay.getPoints(true)?.let {
                routePoints.addAll(it)
            }
            centerPoint?.let { position ->
                addRouteInfoBubble(position)
                zoomToRoutePoints(padding)
            } ?: zoomToRoutePoints(padding)    //不展示
        }
    }

    fun showPoint(
        resId: Int = 0,
        zIndex: Float = 9f,
        position: VehicleLatLng,
        type: Int = TYPE_START
    ) {
        // A point with a lat or lng of exactly 0.0 is treated as missing and draws nothing, but
        // the camera is refitted anyway. A non-zero resId gives a custom icon at the given zIndex.
        if (resId != 0 && position.lat != 0.0 && position.lng != 0.0) {
            val markerFactory = mapDelegate.getMarkerFactory()
            val marker = markerFactory.createMarker(
                46,
                options = Bundle().apply {
                    putInt("iconResId", resId)
                }
            ).apply {
                // 调整标记层级
                options?.setZIndex(zIndex)
            }.setPosition(position)
            markers.add(marker)
            routePoints.add(position)
        } else if (resId == 0 && position.lat != 0.0 && position.lng != 0.0) {
            // Any type other than TYPE_START draws the default end marker.
            if (type == TYPE_START) {
                addStartMarker(position)
            } else {
                addEndMarker(position)
            }
        }
        zoomToRoutePoints(padding)
    }


    suspend fun showTrackWithPoints(trackInfo: HLTrackInfo) {
        // The track is drawn before the endpoints, and each showPoint call refits the camera again
        // to include its marker.
        showTrack(trackInfo)
        // 添加起点标记
        trackInfo.routePlanConfig.startPoint?.let {
            showPoint(trackInfo.routePointConfig.startImageResId, position = it, type = TYPE_START)
        }
        trackInfo.routePlanConfig.endPoint?.let {
            showPoint(trackInfo.routePointConfig.endImageResId, position = it, type = TYPE_END)
        }
    }


    suspend fun showTrack(bizInfo: HLTrackInfo) {
        val route = mapDelegate.getVehicleRoute()
        val result = MapUtils.queryTrackById(
            context = getApp(),
            bizType = bizInfo.bizType,
            originDriOrderId = bizInfo.trackId,
            mapAppKey = bizInfo.appKey,
            secretKey = bizInfo.secretKey
        )
        val overlay = route.drawRouteAsync(
            result.track.map { VehicleLatLng(it.lat, it.lng) }, RouteFactoryGD.createRouteOptions(
                14
            )
        )
        trackOverlays.add(overlay)
        overlay.getPoints(true)?.let {
            routePoints.addAll(it)
        }
        zoomToRoutePoints(padding)
    }

    /**
     * 显示完整路线（含起点/终点标记）
     */
    suspend fun showRouteWithPoints(routeInfo: HLRouteInfo) {
        showRoute(routeInfo)
        // 添加起点标记
        routeInfo.routePlanConfig.startPoint?.let {
            showPoint(routeInfo.routePointConfig.startImageResId, position = it, type = TYPE_START)
        }
        routeInfo.routePlanConfig.endPoint?.let {
            showPoint(routeInfo.routePointConfig.endImageResId, position = it, type = TYPE_END)
        }
    }

    /**
     * 显示完整路线
     */
    suspend fun showRoute(
        routeInfo: HLRouteInfo,
    ): Boolean {
        // Runs before validation, so the user's location is shown even when the method returns
        // false.
        mapDelegate.getVehicleMap().showMyLocation()
        try {
            // 起点终点有效性校验
            if (!isValidPoint(routeInfo.routePlanConfig.startPoint) ||
                !isValidPoint(routeInfo.routePlanConfig.endPoint)
            ) return false

            // 调用路线规划
            val overlay = mapDelegate.getVehicleRoute().drawDriveRouteWithList(
                origin = routeInfo.routePlanConfig.startPoint!!,
                destination = routeInfo.routePlanConfig.endPoint!!,
                option = RouteFactoryGD.createRouteOptions(3)
            )

            // 存储覆盖物并更新路径点
            routeOverlays.add(overlay)
            overlay.getPoints(true)?.let { points ->
                routePoints.addAll(points)
            }
            // 通知路线更新
            routeOverlayLiveData.value = overlay
            zoomToRoutePoints(padding)
            return true
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation reaches the caller instead of being reported as a
            // failed route.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 动态设置视图边距
     * @param padding 应用动态边距（单位：像素）
     */
    fun setPadding(padding: Padding) {
        // Only stores the value; the camera moves with it at the next zoomToRoutePoints call.
        this.padding = padding
    }

    /**
     * 延迟缩放（处理用户操作后的自适应）
     */
    private fun onScroll(event: MotionEvent?) {
        // 重置定时器
        loopHandler.removeCallbacks(zoomRunnable)
        // Each touch event pushes the refit back, so it fires only after ten seconds with no touch
        // and then fits all routePoints again.
        loopHandler.postDelayed(zoomRunnable, 10000) // 10秒无操作后执行
    }

    /**
     * 添加起点标记
     */
    fun addStartMarker(position: VehicleLatLng) {
        val markerFactory = mapDelegate.getMarkerFactory()
        // Gets the fixed zIndex of 9, the same as showPoint's default, so start markers share a
        // layer with custom endpoint icons.
        val marker = markerFactory.createMarker(2).apply {
            // 覆盖层级到 9
            options?.setZIndex(9f)
        }.setPosition(position)
        markers.add(marker)
        routePoints.add(position)

    }

    /**
     * 添加终点标记
     */
    fun addEndMarker(position: VehicleLatLng) {
        val markerFactory = mapDelegate.getMarkerFactory()
        val marker = markerFactory.createMarker(3).apply {
            // 覆盖层级到 9
            options?.setZIndex(9f)
        }.setPosition(position)
        markers.add(marker)
        routePoints.add(position)

    }

    /**
     * Deferred version of addNormalMarker: creation waits until the fragment is resumed and then
     * refits the camera.
     */
    open fun addNormalMarkerWhenResumed(type: Int, position: VehicleLatLng) {
        lifecycleScope.launchWhenResumed {
            val markerFactory = mapDelegate.getMarkerFactory()

            val marker = markerFactory.createMarker(
                MarkerConfig().apply {
                    markerType = type
                }
            ).setPosition(position)

            markers.add(marker)
            routePoints.add(position)

            zoomToRoutePoints(padding)
        }

    }

    /**
     * Anchor values go to the factory in the bundle. The default 0.5/0.5 centres the icon on the
     * position.
     */
    open fun addNormalMarker(type: Int, position: VehicleLatLng, anchorU: Float = 0.5f, anchorV: Float = 0.5f) {
        val markerFactory = mapDelegate.getMarkerFactory()

        val marker = markerFactory.createMarker(
            type,
            options = Bundle().apply {
                putFloat("anchorUValue", anchorU)
                putFloat("anchorVValue", anchorV)
            }
        ).setPosition(position)

        markers.add(marker)
        routePoints.add(position)

        zoomToRoutePoints(padding)
    }

    /**
     * 聚焦到所有路线点
     */
    open fun zoomToRoutePoints(padding: Padding) {
        // Stores the padding as the new default. The coroutine reads the field when it runs, not
        // the argument, so a later padding change made before resume wins.
        this.padding = padding
        lifecycleScope.launchWhenResumed {
            // With no points drawn, the camera is left unchanged.
            if (routePoints.isNotEmpty()) {
                // Only the right edge is widened: with a right padding of 90 px and
                // maxMarkerHeight of 240, right becomes 240 while the other sides stay.
                mapDelegate.getVehicleMap().zoomIntoArea(
                    Padding(
                        left = this@HLCommonMapFragment.padding.left,
                        top = this@HLCommonMapFragment.padding.top,
                        right = max(this@HLCommonMapFragment.padding.right, maxMarkerHeight),
                        bottom = this@HLCommonMapFragment.padding.bottom
                    ), *routePoints.toTypedArray()
                )
            }
        }
    }

    open fun addAddressMarker(
        addressInfo: VehiclePoi,
        isSingleLine: Boolean = false,
        textSize: Float = 11f,
        isBold: Boolean = false,
        anchorU: Float? = null,
        anchorV: Float? = null
    ): IVehicleMarker {
        // Without an explicit anchor, single-line labels use -0.1 and others use 1.1, so the label
        // sits beside the point. Vertical anchoring is centred at 0.5.
        val finalAnchorU = anchorU ?: if (isSingleLine) -0.1f else 1.1f
        val finalAnchorV = anchorV ?: 0.5f

        val markerFactory = mapDelegate.getMarkerFactory()

        // 创建自定义地址标记
        val marker = markerFactory.createMarker(
            type = 37,
            data = addressInfo,
            options = Bundle().apply {
                putFloat("anchorUValue", finalAnchorU)
                putFloat("anchorVValue", finalAnchorV)
                putFloat("textSize", textSize)
                putBoolean("isBold", isBold)
            }
        ).setPosition(addressInfo.vehicleLatLng)

        // 记录标记并更新位置信息
        markers.add(marker)
        // The point is recorded but no zoom is started here; the caller decides when to fit the
        // camera.
        routePoints.add(addressInfo.vehicleLatLng)
        maxMarkerHeight = kotlin.math.max(
            maxMarkerHeight,
            marker.width
        )

        return marker
    }

    private fun isValidPoint(latLng: VehicleLatLng?): Boolean {
        // A coordinate of exactly 0.0 on either axis counts as invalid, matching the checks in
        // showPoint.
        return latLng != null && latLng.lng != 0.0 && latLng.lat != 0.0
    }

    fun getRouteOverlayLiveData(): LiveData<IVehicleOverlay> = routeOverlayLiveData

    fun clearOverlays() {
        clearTrackOverlays()
        clearRouteOverlays()
        clearMarkers()
        routePoints.clear()
    }

    fun clearMarkers() {
        markers.forEach { marker ->
            marker.destroy()
        }
        markers.clear()
    }

    private fun clearTrackOverlays() {
        // clear5 is called on each overlay, then the list is emptied so a later clear does not
        // repeat it.
        trackOverlays.forEach { it.clear5() }
        trackOverlays.clear()
    }

    private fun clearRouteOverlays() {
        routeOverlays.forEach { it.clear5() }
        routeOverlays.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 监听触摸事件
        touchEvents.observe(viewLifecycleOwner) { motionEvent ->
            onScroll(motionEvent)
        }
    }

    companion object {
        const val TYPE_START = 0 //起点
        const val TYPE_END = 1 //终点

        fun newInstance(
            @IdRes containerViewId: Int,
            supportFragmentManager: FragmentManager,
            padding: Padding? = null
        ): HLCommonMapFragment {
            val fragment = HLCommonMapFragment()
            // Padding is set before the fragment is attached, so the first zoom already uses it.
            padding?.let { mPadding ->
                fragment.padding = mPadding
            }
            // With a destroyed manager or a negative container id, the fragment is returned
            // unattached, and the caller must add it before any map call.
            if (supportFragmentManager.isDestroyed) {
                return fragment
            }
            if (containerViewId < 0) {
                return fragment
            }
            // Commits synchronously, so the fragment is attached when this returns, even if state
            // was already saved.
            supportFragmentManager.beginTransaction()
                .add(containerViewId, fragment)
                .commitNowAllowingStateLoss()
            return fragment
        }
    }

}
