/*
 * Shows a start-to-end drive route on the map, driven by LiveData held in EcoPublishMapVm. Once
 * the view is created, bindObservers reacts to each change. A start or end POI change is debounced
 * into checkRouteReady, which places point markers and bubbles and frames both ends. An address
 * change forces refreshRoute, which calls drawRoute to request the route, add a distance/time
 * bubble and frame the whole path. Arrival-time and padding changes swap bubbles or reframe the
 * map. Markers and overlays are kept in lists here and destroyed in clearRoutes, clearMarkers and
 * onDestroy.
 */
package com.cytavel.mapeco.publish

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.mapeco.EcoVmFactory
import com.cytavel.mapeco.publish.vm.EcoPublishMapVm
import com.cytavel.mapeco.publish.vm.IEcoPublishMap
import com.cytavel.mapeco.ubt.EcoMapUbt
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.util.dpToPx
import com.cytavel.vehiclemap.util.formatHours
import com.cytavel.vehiclemap.util.formatKilometers
import com.cytavel.vehiclemap.util.formatMinutes

import java.util.LinkedList

import kotlin.Pair
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class EcoPublishMapFragment : VehicleMapFragment() {

    /**
     * Holds the widest route marker's width plus 20 dp. It is set in drawRoute, reset to 0 in
     * clearRoutes, and used by zoomToLatLngs as the minimum right padding.
     */
    private var maxBubbleHeight = 0
    /**
     * Cancelled before each new request, so only the latest drawRoute coroutine gets to add its
     * overlay and bubble.
     */
    private var drawRouteJob: Job? = null
    /**
     * startMarker and endMarker are the bubbles; they are replaced on every update and also
     * tracked in markers.
     */
    private var startMarker: IVehicleMarker? = null
    private var endMarker: IVehicleMarker? = null
    /**
     * Point markers are created once and then only moved; they are not in markers and are
     * destroyed only in onDestroy.
     */
    private var startPointMarker: IVehicleMarker? = null
    private var endPointMarker: IVehicleMarker? = null
    /**
     * Shared by the start and end observers, so changes to either one within 50 ms collapse into a
     * single checkRouteReady.
     */
    private var refreshJob: Job? = null
    /**
     * Receives the raw value and the formatted text for distance and for time, each time
     * formatDistanceAndTime builds a route bubble label.
     */
    var routeListener: ((Pair<Number, String>, Pair<Number, String>) -> Unit)? = null

    private val viewModel by lazy {
        ViewModelProviders.of(this, EcoVmFactory(mapDelegate))
            .get(EcoPublishMapVm::class.java)
    }

    /**
     * Built once, reused by every drawRoute and recycled in onDestroy.
     */
    private val driveRouteOptions by lazy {
        RouteFactoryGD.createRouteOptions(2)
    }

    /**
     * Bubble markers owned here; clearMarkers destroys and empties them.
     */
    private val markers = ArrayList<IVehicleMarker>()

    /**
     * Distances under 1000 are rounded and suffixed with 米, e.g. 850.4 gives "850米"; otherwise
     * formatKilometers gets the truncated int. Durations of 3600 or more use formatHours and
     * values above 60 use formatMinutes. Anything else, including exactly 60 or 0, becomes "1分钟".
     * Also fires routeListener as a side effect.
     */
    private fun formatDistanceAndTime(overlay: IVehicleOverlay): String {
        val distance = overlay.distanceAndDuration.first.toFloat()
        val time = overlay.distanceAndDuration.second.toLong()
        val distanceStr: String
        val timeStr: String

        distanceStr = if (distance < 1000) {
            "${distance.roundToInt()}米"
        } else {
            "${formatKilometers(distance.toInt())}公里"
        }

        timeStr = when {
            time >= 3600 -> {
                "${formatHours(time.toInt())}小时"
            }
            time > 60 -> {
                "${formatMinutes(time.toInt())}分钟"
            }
            else -> {
                "1分钟"
            }
        }

        routeListener?.invoke(Pair(distance, distanceStr), Pair(time, timeStr))
        // The final label fills the map_distance_and_time resource with both strings.
        return getString(com.cytavel.hellobikeatlas.R.string.map_distance_and_time, distanceStr, timeStr)
    }

    /**
     * The old start bubble is destroyed and dropped from markers first, so at most one start
     * bubble exists.
     */
    private fun addStartBubble(position: VehicleLatLng, isCityChanged: Boolean) {
        startMarker?.let {
            it.destroy()
            markers.remove(it)
        }
        startMarker = null
        val marker = viewModel.delegate.getMarkerFactory().createMarker(
            6,
            viewModel.startPoi,
            isCityChanged
        ).setPosition(position)
        markers.add(marker)
        startMarker = marker
        // The click reads "arg1" from the marker's extras as a VehiclePoi. A missing value or
        // another type yields null, which clears the output LiveData and skips tracking.
        marker.setOnClickListener {
            viewModel.startPoiOutputLiveData.value =
                it.extraData?.getSerializable("arg1") as? VehiclePoi
            viewModel.startPoiOutputLiveData.value?.let {
                // The tag carries shortAddr only when the short and long addresses match, and is
                // empty otherwise.
                val tag = if (it.shortAddr == it.longAddr) it.shortAddr else ""
                EcoMapUbt.startBubbleClick(
                    it,
                    2,
                    3,
                    tag
                )
            }
        }
    }

    /**
     * Mirrors addStartBubble for the end point, with a different marker type and no address tag.
     */
    private fun addEndBubble(position: VehicleLatLng, isCityChanged: Boolean) {
        endMarker?.let {
            it.destroy()
            markers.remove(it)
        }
        endMarker = null

        val marker = viewModel.delegate.getMarkerFactory().createMarker(
            8,
            viewModel.endPoi,
            isCityChanged
        ).setPosition(position)
        markers.add(marker)
        endMarker = marker
        marker.setOnClickListener {
            viewModel.endPoiOutputLiveData.value =
                it.extraData?.getSerializable("arg1") as? VehiclePoi
            viewModel.endPoiOutputLiveData.value?.let { poi ->
                EcoMapUbt.endBubbleClick(poi)
            }
        }
    }

    private fun zoomToLatLngs(latLngList: List<VehicleLatLng>) {
        // Drops any pending setPadRunnable so it cannot override this framing. The zoom itself
        // waits until the fragment is resumed.
        mapHandler.removeCallbacks(setPadRunnable)
        lifecycleScope.launchWhenResumed {
            // Without a padding value, defaults of 100, 130, 100 and 280 dp apply.
            var left = viewModel.mapPaddingLive.value?.left ?: dpToPx(100)
            var right = viewModel.mapPaddingLive.value?.right ?: dpToPx(100)
            // Right padding is at least the route bubble width, so the bubble stays on screen.
            right = max(right, maxBubbleHeight)

            var top = viewModel.mapPaddingLive.value?.top ?: dpToPx(130)
            var bottom = viewModel.mapPaddingLive.value?.bottom ?: dpToPx(280)

            val padding = IVehicleMap.Padding(left, top, right, bottom)

            // Shifts the centre up by half of bottom minus top padding, e.g. 280 dp and 130 dp
            // give a 75 dp offset.
            val screenPoint = computeCenterPoint((padding.bottom - padding.top) / 2)

            this@EcoPublishMapFragment.mapDelegate.getVehicleMap().zoomIntoArea(padding,
                screenPoint, *latLngList.toTypedArray())
        }
    }

    /**
     * Converts the map view's centre into screen coordinates; a positive offset moves the point
     * upward.
     */
    private fun computeCenterPoint(offset: Int): Point {
        return Point().also {
            val location = IntArray(2)
            mapView.getLocationOnScreen(location)
            it.x = mapView.width / 2 + location[0]
            it.y = mapView.height / 2 + location[1] - offset
        }
    }

    private fun bindObservers() {
        viewModel.addressLive.observe(this, Observer {
            // A new address always forces a route redraw, even if an overlay already exists.
            refreshRoute(true)
        })

        viewModel.startPoiLive.observe(this, Observer {
            refreshJob?.cancel()
            // The 50 ms delay runs inside the cancellable job, which is what makes the debounce
            // work.
            refreshJob = lifecycleScope.launchWhenResumed {
                delay(50)
                checkRouteReady()
            }

            // 发送广播，通知新起点变化
            val context = context ?: return@Observer
            // Every start change is broadcast with the new value as an extra. Nothing is sent
            // while the fragment has no context.
            val localBroadcastManager = LocalBroadcastManager.getInstance(context.applicationContext ?: return@Observer)
            val intent = Intent("HL_ACTION_START_LOCATION_CHANGE")
            intent.putExtra("HL_START_LOCATION_EXTRA_KEY", it)
            localBroadcastManager.sendBroadcast(intent)
        })

        viewModel.endPoiLive.observe(this, Observer {
            refreshJob?.cancel()
            refreshJob = lifecycleScope.launchWhenResumed {
                delay(50)
                checkRouteReady()
            }
        })

        // The pair's second value, when non-empty, becomes the start bubble's "arg1" text; the
        // first value does the same for the end bubble. Empty values fall back to the plain bubble
        // helpers.
        viewModel.planArriveTimeLive.observe(this, Observer {
            var startMarkerPosition = viewModel.toStartLatLng()
            var endMarkerPosition = viewModel.toEndLatLng()
            val isCityChanged = isCityChanged(viewModel.startPoi, viewModel.endPoi)
            if (it.second.isNotEmpty()) {
                // 起点气泡
                var marker = startMarker
                if (marker != null) {
                    marker.destroy()
                    markers.remove(marker)
                }
                // Repeats addStartBubble's replacement and click handling, but uses a different
                // marker type and passes the text extra.
                marker = viewModel.delegate.getMarkerFactory().createMarker(
                    7,
                    viewModel.startPoi,
                    isCityChanged,
                    Bundle().apply {
                        putString("arg1", it.second)
                    }
                ).setPosition(startMarkerPosition)
                markers.add(marker)
                startMarker = marker
                marker.setOnClickListener {
                    viewModel.startPoiOutputLiveData.value =
                        it.extraData?.getSerializable("arg1") as? VehiclePoi
                    viewModel.startPoiOutputLiveData.value?.let {
                        val tag = if (it.shortAddr == it.longAddr) it.shortAddr else ""
                        EcoMapUbt.startBubbleClick(
                            it,
                            2,
                            3,
                            tag
                        )
                    }
                }
            } else {
                addStartBubble(startMarkerPosition, isCityChanged)
            }

            if (it.first.isNotEmpty()) {
                // 终点气泡
                endMarker?.let {
                    it.destroy()
                    markers.remove(it)
                }
                val marker = viewModel.delegate.getMarkerFactory().createMarker(
                    9,
                    viewModel.endPoi,
                    isCityChanged,
                    Bundle().apply {
                        putString("arg1", it.first)
                    }
                ).setPosition(endMarkerPosition)
                markers.add(marker)
                endMarker = marker
                marker.setOnClickListener {
                    viewModel.endPoiOutputLiveData.value =
                        it.extraData?.getSerializable("arg1") as? VehiclePoi
                    viewModel.endPoiOutputLiveData.value?.let { poi ->
                        EcoMapUbt.endBubbleClick(poi)
                    }
                }
            } else {
                addEndBubble(endMarkerPosition, isCityChanged)
            }
        })

        viewModel.mapPaddingLive.observe(this, Observer {
            val list = LinkedList<VehicleLatLng>()
            // A zero lat or a zero lng counts as a missing point. The list then stays empty, and
            // zoomToLatLngs still runs with it.
            if (viewModel.toStartLatLng().lat != 0.0 && viewModel.toStartLatLng().lng != 0.0
                && viewModel.toEndLatLng().lat != 0.0 && viewModel.toEndLatLng().lng != 0.0
            ) {
                list.add(viewModel.toStartLatLng())
               // Includes the current route's points, so reframing after a padding change keeps
               // the whole path visible.
               viewModel.routeOverlayLive.value?.let {
                   it.getPoints()?.let {
                       list.addAll(it)
                   }
               }
                list.add(viewModel.toEndLatLng())
            }
            zoomToLatLngs(list)
        })
    }

    private fun drawRoute() {

        // Removes the old route and frames both endpoints at once, before the route request
        // suspends.
        clearRoutes()

        val latLngs = LinkedList<VehicleLatLng>()
        latLngs.add(viewModel.toStartLatLng())
        latLngs.add(viewModel.toEndLatLng())
        zoomToLatLngs(latLngs)

        drawRouteJob?.cancel()
        drawRouteJob = lifecycleScope.launch {
            // Suspends until the route is available; cancelling drawRouteJob abandons this block.
            val routeOverlay = mapDelegate.getVehicleRoute().drawDriveRouteUsual(viewModel.toStartLatLng(),
                viewModel.toEndLatLng(), driveRouteOptions, address = viewModel.address)
            routeMarkers.add(viewModel.delegate.getMarkerFactory().createMarker(
                4,
                extras = Bundle().apply {
                    putString("arg1", formatDistanceAndTime(routeOverlay))
                }
            ).setPosition(if ((viewModel.startPoi?.lon ?: 0.0) > (viewModel.endPoi?.lon ?: 0.0)) viewModel.toStartLatLng() else viewModel.toEndLatLng()))

            // Measured after the bubble exists, then 20 dp is added as margin.
            routeMarkers.forEach {
                maxBubbleHeight = max(maxBubbleHeight, it?.width ?: 0)
            }
            maxBubbleHeight += dpToPx(20)

            val pts = LinkedList<VehicleLatLng>()
            pts.add(viewModel.toStartLatLng())
            routeOverlay.getPoints(true)?.let {
                pts.addAll(it)
            }
            pts.add(viewModel.toEndLatLng())
            // Reframes using the full route points returned by getPoints(true).
            zoomToLatLngs(pts)

            routeOverlays.add(routeOverlay)
            // Publishing the overlay lets the padding observer and refreshRoute reuse it without a
            // new request.
            viewModel.routeOverlayLive.value = routeOverlay }
    }

    private fun isCityChanged(startPoi: VehiclePoi?, endPoi: VehiclePoi?): Boolean {
        // Returns false if either POI is null; otherwise it compares cityCode.
        startPoi ?: return false
        endPoi ?: return false
        return startPoi.cityCode != endPoi.cityCode
    }

    private val routeMarkers = ArrayList<IVehicleMarker>()
    private val routeOverlays = ArrayList<IVehicleOverlay>()

    private fun clearMarkers() {
        markers.forEach { it.destroy() }
        markers.clear()
    }

    private fun clearRoutes() {
        this.routeMarkers.forEach {
            it?.destroy()
        }
        this.routeMarkers.clear()
        // Resetting this stops the next zoom from reserving room for a removed bubble.
        this.maxBubbleHeight = 0

        routeOverlays.forEach {
            it?.remove()
        }
        this.routeOverlays.clear()
    }

    /**
     * Requires all four coordinates to be non-zero. It clears any stale route and places markers,
     * but leaves drawing to refreshRoute.
     */
    private fun checkRouteReady() {
        if ((viewModel.startPoi?.lat ?: 0.0) != 0.0 && (viewModel.startPoi?.lon ?: 0.0) != 0.0 && (viewModel.endPoi?.lat ?: 0.0) != 0.0 && (viewModel.endPoi?.lon ?: 0.0) != 0.0) {
            clearRoutes()
            addPointMarkers()
            val latLngs = LinkedList<VehicleLatLng>()
            latLngs.add(viewModel.toStartLatLng())
            latLngs.add(viewModel.toEndLatLng())
            zoomToLatLngs(latLngs)
        }
    }

    private fun addPointMarkers() {
        val start = viewModel.toStartLatLng()
        val end = viewModel.toEndLatLng()
        val isCityChanged = isCityChanged(viewModel.startPoi, viewModel.endPoi)

        // Point markers are created on first use and moved afterwards, while the bubbles are
        // rebuilt every time.
        if (startPointMarker == null) {
            startPointMarker = viewModel.delegate.getMarkerFactory().createMarker(
                2
            ).setPosition(start)
        } else {
            startPointMarker?.updatePosition(start)
        }

        if (endPointMarker == null) {
            endPointMarker = viewModel.delegate.getMarkerFactory().createMarker(
                3
            ).setPosition(end)
        } else {
            endPointMarker?.updatePosition(end)
        }

        addStartBubble(start, isCityChanged)
        addEndBubble(end, isCityChanged)
    }

    /**
     * Returns the view model as the publish map interface.
     */
    @Deprecated(
        "",
        replaceWith = ReplaceWith("{@link #getMapDelegateSuspend()}")
    )
    fun getEcoMapDelegate(): IEcoPublishMap {
        return viewModel
    }

    /**
     * Suspends until the lifecycle reaches resumed, then resumes the caller with the view model.
     */
    suspend fun getMapDelegateSuspend(): IEcoPublishMap {
        return suspendCancellableCoroutine {
            lifecycleScope.launchWhenResumed { it.resume(viewModel) }
        }
    }

    override fun onMapReady() {
    }

    fun refreshRoute(isForce: Boolean = false) {
        lifecycleScope.launchWhenResumed {
            // When not forced and a route exists, re-setting the same value re-notifies observers
            // without a new route request.
            if (!isForce && viewModel.routeOverlayLive.value != null) {
                viewModel.routeOverlayLive.value?.let { viewModel.routeOverlayLive.value = it }
            } else if ((viewModel.startPoi?.lat ?: 0.0) != 0.0 && (viewModel.startPoi?.lon ?: 0.0) != 0.0 && (viewModel.endPoi?.lat ?: 0.0) != 0.0 && (viewModel.endPoi?.lon ?: 0.0) != 0.0) {
                drawRoute()
            }
        }
    }

    /**
     * Re-emits the current padding so its observer reframes the map; nothing happens when no
     * padding is set.
     */
    override fun refreshMapPadding() {
        viewModel.mapPaddingLive.value?.let {
            viewModel.mapPaddingLive.value = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        driveRouteOptions.recycle()
        // Point markers are not in markers, so they are destroyed here separately before the lists
        // are cleared.
        startPointMarker?.destroy()
        endPointMarker?.destroy()

        startPointMarker = null
        endPointMarker = null

        clearMarkers()
        clearRoutes()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound once the view exists, with the fragment as lifecycle owner.
        bindObservers()
    }
}
