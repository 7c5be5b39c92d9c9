/*
 * Shows a hitch trip's start and end on the map as marker pairs, frames both in the camera, and
 * draws one or more driving routes between them. drawStartAndEndMarker builds the markers and
 * derives a padding from their sizes. It stores the points and that padding so stopRouteAnimation
 * can frame the same area again. drawMultiRoute replaces the overlays held in routeOverlays, and
 * startRouteAnimation empties them. Both drawing methods run their map work in coroutines that
 * wait for the resumed state, and each new call cancels the previous call's pending job.
 */
package com.cytavel.maphitch

import android.content.res.Resources
import androidx.lifecycle.lifecycleScope
import com.amap.api.services.route.DrivePath
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.maphitch.model.HitchRouteOption
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import kotlinx.coroutines.Job

class HitchRouteSelectFragment : VehicleMapFragment(), IHitchRoute {

    override fun zoomIntoRoute(padding: IVehicleMap.Padding) {
    }

    override fun clearRoute() {
    }

    override fun drawRoute(option: HitchRouteOption?) {
    }

    private var startPoi: VehiclePoi? = null
    private var endPoi: VehiclePoi? = null
    private var padding: IVehicleMap.Padding? = null
    /**占位marker,仅用来获取高度*/
    private var startMarkerRef: IVehicleMarker? = null
    private var startPoiMarker: IVehicleMarker? = null

    /**占位marker,仅用来获取高度*/
    private var endMarkerRef: IVehicleMarker? = null
    private var endPoiMarker: IVehicleMarker? = null
    private var markerJob: Job? = null

    private var routeJob: Job? = null
    /**
     * System screen density, used to turn the 10dp gap above the start markers into pixels.
     */
    private val density = Resources.getSystem().displayMetrics.density

    /**
     * Route overlays now on the map: drawMultiRoute replaces them all and startRouteAnimation
     * clears them.
     */
    private val routeOverlays = mutableListOf<IVehicleOverlay>()

    override fun getCarMarker(): IVehicleMarker? {
        return null
    }

    override fun getRouteProgress(): Float {
        return 0f
    }

    /**
     * Returns without doing anything when either point is null.
     */
    fun drawStartAndEndMarker(start: VehiclePoi?, end: VehiclePoi?, basePadding: IVehicleMap.Padding?) {
        startPoi = start ?: return
        endPoi = end ?: return
        this.padding = basePadding
        this.markerJob?.cancel()
        this.markerJob = this.lifecycleScope.launchWhenResumed {
            val startLng = start.let { VehicleLatLng.fromVehiclePoi(it) } ?: return@launchWhenResumed
            val endLng = end.let { VehicleLatLng.fromVehiclePoi(it) } ?: return@launchWhenResumed
            // Each marker is destroyed before it is recreated, so repeated calls do not leave
            // stale markers behind.
            startMarkerRef?.destroy()
            startMarkerRef = mapDelegate
                .getMarkerFactory()
                .createMarker(2)
                .setPosition(startLng)
            startPoiMarker?.destroy()
            startPoiMarker = mapDelegate
                .getMarkerFactory()
                .createMarker(36, start)
                .setPosition(startLng)

            endMarkerRef?.destroy()
            endMarkerRef = mapDelegate
                .getMarkerFactory()
                .createMarker(3)
                .setPosition(endLng)

            endPoiMarker?.destroy()
            endPoiMarker = mapDelegate
                .getMarkerFactory()
                .createMarker(37, end)
                .setPosition(endLng)

            // Top padding stacks both start marker heights plus 10dp, e.g. 60px + 40px + 10 × 3.0
            // density = 130px.
            val height = (startPoiMarker?.getHeight() ?: 0) + (startMarkerRef?.getHeight()
                ?: 0) + density * 10
            // Despite its name, this holds the end placeholder's height and goes into the bottom
            // padding.
            val width = endMarkerRef?.getHeight() ?: 0
            val left: Int
            val top = height.toInt()
            val right: Int

            // The point with the smaller longitude lies west, so half its POI marker's width goes
            // to the left padding and half the other's to the right; e.g. start 116.5 and end
            // 116.3 put half the end marker's width on the left.
            if (startLng.lng > endLng.lng) {
                left = (endPoiMarker?.getWidth() ?: 0) / 2
                right = (startPoiMarker?.getWidth() ?: 0) / 2
            } else {
                left = (startPoiMarker?.getWidth() ?: 0) / 2
                right = (endPoiMarker?.getWidth() ?: 0) / 2
            }

            val newPadding = IVehicleMap.Padding(
                (basePadding?.left ?: 0) + left,
                (basePadding?.top ?: 0) + top,
                (basePadding?.right ?: 0) + right,
                (basePadding?.bottom ?: 0) + width
            )
            this@HitchRouteSelectFragment.padding = newPadding
            mapDelegate
                .getVehicleMap()
                .zoomIntoArea(newPadding, startLng, endLng)
        }
    }

    /**
     * showRoute removes only the end markers; hideRoute removes only the start markers.
     */
    override fun showRoute() {
        endMarkerRef?.destroy()
        endPoiMarker?.destroy()
    }

    override fun hideRoute() {
        startMarkerRef?.destroy()
        startPoiMarker?.destroy()
    }

    override fun startRouteAnimation() {
        routeOverlays.forEach { it.clear5() }
        routeOverlays.clear()
    }

    override fun stopRouteAnimation() {
        // Leaves the camera alone if either stored point cannot be converted, as before any
        // drawStartAndEndMarker call.
        val startLng = VehicleLatLng.fromVehiclePoi(startPoi) ?: return
        val endLng = VehicleLatLng.fromVehiclePoi(endPoi) ?: return
        mapDelegate
            .getVehicleMap()
            .zoomIntoArea(padding, startLng, endLng)
    }

    override fun drawRouteBetween(start: VehiclePoi?, end: VehiclePoi?, padding: IVehicleMap.Padding?, isRiding: Boolean) {
    }

    fun drawMultiRoute(
        wayPointsList: List<Pair<DrivePath, Boolean>>? = null
    ) {
        routeJob?.cancel()
        routeJob = this.lifecycleScope.launchWhenResumed {
            // Old overlays are set aside and cleared only after the new routes are drawn, so the
            // old ones stay visible until then; a null list just clears them.
            val clearList = mutableListOf<IVehicleOverlay>()
            clearList.addAll(routeOverlays)
            routeOverlays.clear()
            if (wayPointsList == null) {
                clearList.forEach { it.clear5() }
                clearList.clear()
                return@launchWhenResumed
            }
            // sortedBy on a Boolean puts false first, so editable routes are drawn after the
            // others and get a different option set.
            for ((route, isEditable) in wayPointsList.sortedBy { it.second }) {
                val routeOverlay = mapDelegate
                    .getVehicleRoute()
                    .apply { enableTMC(true) }
                    .drawDriveRoute(
                        route, RouteFactoryGD.createRouteOptions(
                            if (isEditable) 12
                            else 13
                        )
                    )
                routeOverlays.add(routeOverlay)
            }
            clearList.forEach { it.clear5() }
            clearList.clear()
        }
    }

    override fun setStartMarkerListener(callback: (IVehicleMarker) -> Unit) {
    }

    override fun setEndMarkerListener(callback: (IVehicleMarker) -> Unit) {
    }

    override fun setZoomListener(callback: (Float) -> Unit) {
        TODO("Not yet implemented")
    }

    override fun getStartMarker(): IVehicleMarker? {
        return this.startPoiMarker
    }

    override fun getEndMarker(): IVehicleMarker? {
        return endPoiMarker
    }

    override fun onMapReady() {
    }
}
