/*
 * Places start and end markers, an optional route info label and a drive route on the map, then
 * zooms so both points fit inside a padding built from marker sizes plus the caller's padding.
 * drawRoute and drawRouteBetween both lead into launchDrawRoute, which saves the points and
 * padding and runs the drawing in a coroutine that waits for the resumed state. The markers,
 * overlay and adjusted padding stay in fields that zoomIntoRoute, stopRouteAnimation and the
 * clearing methods reuse later, so they act on whatever the latest draw left. Click and distance
 * callbacks must be set before a draw to be attached.
 */
package com.cytavel.maphitch

import android.content.res.Resources
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.maphitch.model.HitchRouteOption
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.component.route.VehicleDriveOverlayGD
import kotlinx.coroutines.Job

/**
 * 顺风车业务相关mapFragment实现类
 */
class HitchRouteFragment : VehicleMapFragment(), IHitchRoute {

    companion object {
        const val USE_NEW_STYLE = "use_new_style"
    }

    private var startPoi: VehiclePoi? = null
    private var endPoi: VehiclePoi? = null
    /**
     * Holds the caller's padding until a draw finishes, then the adjusted padding with marker
     * allowances added; stopRouteAnimation fits to it again.
     */
    private var mapPadding: IVehicleMap.Padding? = null

    private var startMarker: IVehicleMarker? = null
    private var startInfoMarker: IVehicleMarker? = null
    private var endMarker: IVehicleMarker? = null
    private var routeInfoMarker: IVehicleMarker? = null
    private var endInfoMarker: IVehicleMarker? = null
    private var routeOverlay: IVehicleOverlay? = null

    private var startMarkerCallback: ((IVehicleMarker) -> Unit)? = null
    private var endMarkerCallback: ((IVehicleMarker) -> Unit)? = null
    private var routeJob: Job? = null
    /**
     * Set by setZoomListener; receives the drawn route's distance, or 0 when no overlay exists.
     */
    private var densityCallback: ((Float) -> Unit)? = null

    override fun onMapReady() {
    }

    /**
     * Returns the start info marker, not the start pin.
     */
    override fun getStartMarker(): IVehicleMarker? {
        return startInfoMarker
    }

    override fun getEndMarker(): IVehicleMarker? {
        return endInfoMarker
    }

    /**
     * Centre of mapView in screen coordinates, moved up by extra. For a view at (0,100) sized
     * 1080x1600 with extra -100, y = 800 + 100 + 100 = 1000, so a negative extra moves the point
     * down.
     */
    private fun computeCenterPoint(extra: Int): Point {
        val point = Point()
        val location = IntArray(2)
        mapView.getLocationOnScreen(location)
        point.x = mapView.width / 2 + location[0]
        point.y = mapView.height / 2 + location[1] - extra
        return point
    }

    /**
     * Uses the system display density, not this fragment's context.
     */
    private val density = Resources.getSystem().displayMetrics.density

    private fun launchDrawRoute(
        start: VehiclePoi?,
        end: VehiclePoi?,
        padding: IVehicleMap.Padding?,
        showCity: Boolean,
        routeInfo: String? = ""
    ) {
        // A null start returns before anything is stored, but a null end returns after startPoi is
        // already replaced.
        start ?: return
        this.startPoi = start
        end ?: return
        this.endPoi = end
        this.mapPadding = padding
        // A previous run still waiting for the resumed state is cancelled so it cannot draw after
        // this request.
        routeJob?.cancel()
        routeJob = lifecycleScope.launchWhenResumed {

            //display start and end location and clear children
            val startLatLng = VehicleLatLng.fromVehiclePoi(start) ?: return@launchWhenResumed
            val endLatLng = VehicleLatLng.fromVehiclePoi(end) ?: return@launchWhenResumed
            // hideRoute removes the old start markers and showRoute the old end markers before new
            // ones are created.
            this@HitchRouteFragment.hideRoute()
            this@HitchRouteFragment.showRoute()
            startMarker = mapDelegate.getMarkerFactory()
                .createMarker(2)
                .setPosition(startLatLng)
            startInfoMarker = mapDelegate.getMarkerFactory()
                .createMarker(6, start, showCity)
                .setPosition(startLatLng)?.apply {
                    setOnClickListener {
                        startMarkerCallback?.invoke(it)
                        // Tracking is skipped when the marker's "arg1" extra is not a VehiclePoi;
                        // the callback still runs.
                        HitchMapUbt.trackDepartureBubble(it.getExtraData()?.getSerializable("arg1") as? VehiclePoi ?: return@setOnClickListener)
                    }
                }

            //end
            endMarker = mapDelegate.getMarkerFactory()
                .createMarker(3)
                .setPosition(endLatLng)
            endInfoMarker = mapDelegate.getMarkerFactory()
                .createMarker(8, end, showCity)
                .setPosition(endLatLng)
                ?.apply {
                setOnClickListener {
                    endMarkerCallback?.invoke(it)
                    HitchMapUbt.trackDestinationBubble()
                }
            }

            //route
            // The earlier route info marker is destroyed first, so a route with an empty routeInfo
            // keeps none and its right padding below comes from the info markers alone.
            clearRoute()
            if (!TextUtils.isEmpty(routeInfo)) {
                val bundle = Bundle()
                bundle.putString("arg1", routeInfo)
                bundle.putFloat("anchorUValue", -0.2f)
                bundle.putFloat("textSize", 12.0f)
                bundle.putBoolean("isBold", false)
                // The label sits at the point with the larger longitude, the eastern end, which is
                // why its width feeds the right padding.
                routeInfoMarker = mapDelegate.getMarkerFactory().createMarker(4, extraData = bundle).apply {
                    getOption()?.setZIndex(10.0f)
                }
                    .setPosition(if (startLatLng.lng > endLatLng.lng) startLatLng else endLatLng)
            }

            //计算padding值
            val extraTop = (startInfoMarker?.getHeight() ?: 0) +
                (startMarker?.getHeight() ?: 0) +
                10 * density.toInt()
            val extraBottom = endMarker?.getHeight() ?: 0
            val extraLeft: Int
            val extraRight: Int
            // Whichever info marker is further east gets half its width as right padding, the
            // other as left padding.
            if (startLatLng.lng > endLatLng.lng) {
                extraLeft = (endInfoMarker?.getWidth() ?: 0) / 2
                extraRight = (startInfoMarker?.getWidth() ?: 0) / 2
            } else {
                extraLeft = (startInfoMarker?.getWidth() ?: 0) / 2
                extraRight = (endInfoMarker?.getWidth() ?: 0) / 2
            }

            var width = extraRight
            // A wider route label replaces the right allowance with its width plus 20 dp-ish
            // pixels: extraRight 60, label 150, density 2 gives 190.
            routeInfoMarker?.let {
                if (width < it.getWidth()) {
                    width = it.getWidth() + 20 * density.toInt()
                }
            }

            val adjustPadding =
                IVehicleMap.Padding(
                    left = extraLeft + (padding?.left ?: 0),
                    top = extraTop + (padding?.top ?: 0),
                    right = width + (padding?.right ?: 0),
                    bottom = extraBottom + (padding?.bottom ?: 0)
                )
            mapPadding = adjustPadding

            // The centre is shifted by half of (bottom - top) of the adjusted padding, balancing
            // the larger top allowance against the bottom one.
            mapDelegate.getVehicleMap().zoomToFitAtCenter(
                adjustPadding, //起终点与padding的滑动区域
                computeCenterPoint(adjustPadding.run { (bottom - top) / 2 }),
                startLatLng,
                endLatLng
            )

            //draw route
            routeOverlay?.clear()
            val vehicleRoute = mapDelegate.getVehicleRoute()
            vehicleRoute.enableTMC(false)
            val routeBuilder = RouteFactoryGD.createRouteOptions(1)
            routeOverlay = vehicleRoute.drawDriveRoute(
                startLatLng,
                endLatLng,
                routeBuilder
            )
            // Called only when this run completes; an aborted run never notifies.
            densityCallback?.invoke(routeOverlay?.getDistance() ?: 0F)

        }
    }

    override fun clearRoute() {
        // Only the route label is removed; markers and the overlay stay.
        routeInfoMarker?.destroy()
        routeInfoMarker = null
    }

    override fun drawRoute(option: HitchRouteOption?) {
        // The option is the receiver here, so its own start, end, padding, city flag and routeInfo
        // are passed.
        option?.run {
            launchDrawRoute(start, end, mapPadding, showCity, routeInfo)
        }
    }

    /**
     * Re-fits to the stored points with a new caller padding and does nothing unless all four
     * markers from the last draw still exist.
     */
    override fun zoomIntoRoute(padding: IVehicleMap.Padding) {
        val startLatLng = VehicleLatLng.fromVehiclePoi(startPoi) ?: return
        val endLatLng = VehicleLatLng.fromVehiclePoi(endPoi) ?: return
        val startBitmap = startInfoMarker
        val endBitmap = endMarker
        val destBitmap = endInfoMarker
        val startCheckIn = startMarker
        if (startBitmap != null && endBitmap != null && destBitmap != null && startCheckIn != null) {

            //计算padding值
            val extraTop = startBitmap.getHeight() + startCheckIn.getHeight() + (10 * density).toInt()
            val extraBottom = endBitmap.getHeight()

            var extraLeft = 0
            var extraRight = 0

            if (startLatLng.lng > endLatLng.lng) {
                extraLeft = destBitmap.getWidth() / 2
                extraRight = startBitmap.getWidth() / 2
            } else {
                extraLeft = startBitmap.getWidth() / 2
                extraRight = destBitmap.getWidth() / 2
            }

            var width = extraRight
            routeInfoMarker?.let {
                if (width < it.getWidth()) {
                    width = it.getWidth() + (20 * density).toInt()
                }
            }

            val adjustPadding =
                IVehicleMap.Padding(
                    left = extraLeft + padding.left,
                    top = extraTop + padding.top,
                    right = width + padding.right,
                    bottom = extraBottom + padding.bottom
                )
            mapPadding = adjustPadding

            mapDelegate.getVehicleMap().zoomToFitAtCenter(
                adjustPadding,
                computeCenterPoint(padding.run { (bottom - top) / 2 }),
                startLatLng,
                endLatLng
            )
        }
    }

    override fun drawRouteBetween(
        start: VehiclePoi?,
        end: VehiclePoi?,
        padding: IVehicleMap.Padding?,
        showCity: Boolean
    ) {
        drawRoute(HitchRouteOption().apply {
            this.start = start
            this.end = end
            this.mapPadding = padding
            this.showCity = showCity
            // An empty routeInfo means no route label is created.
            routeInfo = ""
        })
    }

    override fun setStartMarkerListener(callback: (IVehicleMarker) -> Unit) {
        this.startMarkerCallback = callback
    }

    override fun setEndMarkerListener(callback: (IVehicleMarker) -> Unit) {
        this.endMarkerCallback = callback
    }

    override fun setZoomListener(callback: (Float) -> Unit) {
        this.densityCallback = callback
    }

    /**
     * Destroys only the start pin and start info marker; showRoute removes the end pair.
     */
    override fun hideRoute() {
        startMarker?.destroy()
        startInfoMarker?.destroy()
        startMarker = null
        startInfoMarker = null
    }

    override fun showRoute() {
        endMarker?.destroy()
        endInfoMarker?.destroy()
        endMarker = null
        endInfoMarker = null
    }

    override fun startRouteAnimation() {
        // Removes the drawn route line but keeps markers and stored points, so stopRouteAnimation
        // can still fit the view.
        routeOverlay?.clear()
    }

    override fun stopRouteAnimation() {
        //zoom into route
        val startLatLng = VehicleLatLng.fromVehiclePoi(startPoi) ?: return
        val endLatLng = VehicleLatLng.fromVehiclePoi(endPoi) ?: return
        // Reuses the padding saved by the last draw or zoomIntoRoute; a null padding gives a zero
        // centre offset.
        mapDelegate.getVehicleMap().zoomToFitAtCenter(
            mapPadding,
            computeCenterPoint(mapPadding?.run { (bottom - top) / 2 } ?: 0),
            startLatLng,
            endLatLng
        )
    }

    override fun getRouteProgress(): Float {
        // Returns the drive path's tolls value when the overlay is a VehicleDriveOverlayGD,
        // otherwise 0.
        return (routeOverlay as? VehicleDriveOverlayGD)?.drivePath?.tolls ?: 0F
    }

    override fun getCarMarker(): IVehicleMarker? {
        // Returns the route label marker, or null when the last draw had an empty routeInfo or
        // clearRoute ran.
        return routeInfoMarker
    }
}
