package com.cytavel.hlph.map.order.driver

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.core.view.updatePaddingRelative
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.LocationSource
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.order.driver.widget.PaxWaypointSticker
import com.cytavel.hlph.map.order.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverRouteInfo
import com.cytavel.hlph.map.order.model.HitchPaxOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchPaxRouteInfo
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.util.MapUtils
import com.cytavel.viewkit.util.dpToPx
import kotlin.math.max

class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {
    private var currentDriverOrder: HitchDriverOrderDetailModel? = null

    val orderMarkerMap by lazy { hashMapOf<String, IVehicleMarker>() }

    private val poiMarkers = arrayListOf<IVehicleMarker>()
    private val driverMarkers = arrayListOf<IVehicleMarker>()
    val paxWalkEtaMarkerMap by lazy { hashMapOf<String, IVehicleMarker>() }
    val paxWalkEtaMap by lazy { hashMapOf<String, HitchPaxRouteInfo>() }

    private var paxRouteDrawn = false

    var waypointClickListener: WaypointClickListener? = null

    fun showPaxInfoBubble(
        location: VehicleLatLng,
        headImageId: Int,
        title: String,
        content: String,
        isTop: Boolean
    ) {
        lifecycleScope.launchWhenResumed {
            val context = requireContext()
            val inflater = LayoutInflater.from(context)
            val bubbleView = inflater.inflate(R.layout.hl_hitch_carpool_pax_bubble_layout, null).run {
                val titleVIew = findViewById<TextView>(R.id.titleTv)
                titleVIew.text = title

                val contentView = findViewById<TextView>(R.id.contentTv)
                contentView.text = content

                if (headImageId >= 0) {
                    val bubbleCtn = findViewById<LinearLayout>(R.id.paxBubble)
                    val iconSize = dpToPx(36)
                    val headerView = ImageView(requireContext()).apply {
                        val paxHeadImageId =
                            if (headImageId == 0) R.drawable.default_avatar else headImageId
                        setImageResource(paxHeadImageId)
                    }
                    bubbleCtn.addView(
                        headerView,
                        0,
                        FrameLayout.LayoutParams(iconSize,
                            iconSize,
                            Gravity.CENTER_VERTICAL))
                } else {
                    val bubbleCtn = findViewById<LinearLayout>(R.id.paxBubble)
                    val bubbleMakerCtn = findViewById<LinearLayout>(R.id.paxBubbleMarker)
                    // Without an avatar the text is padded so the combined start inset reaches
                    // 20dp, e.g. 20dp minus 8dp and 4dp paddings leaves 8dp; it never goes
                    // negative.
                    val paddingLeft = dpToPx(20) - bubbleCtn.paddingStart - bubbleMakerCtn.paddingStart
                    val validPaddingLeft = paddingLeft.coerceAtLeast(0)

                    findViewById<TextView>(R.id.titleTv).apply {
                        updatePaddingRelative(start = validPaddingLeft, end = validPaddingLeft)
                    }
                    findViewById<TextView>(R.id.contentTv).apply {
                        updatePaddingRelative(start = validPaddingLeft, end = validPaddingLeft)
                    }
                }

                findViewById<LinearLayout>(R.id.paxBubbleMarker).let {
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    val markerView = ImageView(requireContext()).apply {
                        setImageResource(R.drawable.hl_pax_bubble_down_arrow)
                        if (!isTop) rotation = 180f
                    }

                    // On top the arrow follows the bubble and points down; below, it is rotated
                    // and placed first so it points up.
                    it.addView(markerView, if (isTop) 1 else 0, lp)
                }

                this
            }

            // The view is measured unattached to learn its natural size before the insets are
            // updated.
            bubbleView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            val width = bubbleView.measuredWidth
            val height = bubbleView.measuredHeight

            // The bubble is anchored at its horizontal centre, so half its width is the room it
            // needs beside the point.
            val halfWidth = width / 2
            startMarkerWidth = max(halfWidth, startMarkerWidth)
            maxMarkerWidth = max(halfWidth, maxMarkerWidth)
            // Bubbles stack, so topInset grows with every call and bottomInset is the new topInset
            // plus this height, e.g. heights 100 then 80 give topInset 100 then 180 and
            // bottomInset 200 then 260.
            topInset += height
            bottomInset = height + topInset
            refreshOverlays()

            // A vertical anchor of 1.2 places the bubble just above the point and -0.2 just below
            // it, matching the arrow placement.
            mapDelegate.getMarkerFactory().createViewMarker(
                bubbleView,
                location,
                0.5f,
                1.2f.takeIf { isTop } ?: -0.2f,
                7f
            ).addTo(location)
                .also {
                    // Bubbles added after the pax route is drawn are kept with the walk ETA
                    // markers, earlier ones with the POI markers.
                    if (paxRouteDrawn) paxWalkEtaMarkers.add(it)
                    else poiMarkers.add(it)
                }
        }
    }

    fun drawPaxWaypoints(paxWaypoints: List<VehiclePoi>, showDeleteIcon: Boolean) {
        // A lone waypoint is drawn with index -1; several are drawn from last to first with their
        // real indices.
        if (paxWaypoints.size == 1) {
            drawPaxWaypointMarker(-1, paxWaypoints[0], showDeleteIcon)
        } else {
            for (i in paxWaypoints.size - 1 downTo 0) {
                drawPaxWaypointMarker(i, paxWaypoints[i], showDeleteIcon)
            }
        }
    }

    fun drawPaxWaypointMarker(
        index: Int,
        waypointPoi: VehiclePoi,
        showDeleteIcon: Boolean
    ) {
        // Nothing is drawn unless the map is a VehicleMapGD.
        val aMap = mapDelegate.getMap() as? VehicleMapGD ?: return
        val sticker = PaxWaypointSticker(requireContext(), aMap)

        val onDeleteClick: (Int) -> Unit = { clickedIndex: Int ->
            waypointClickListener?.onDeleteClick(1,
                clickedIndex.coerceAtLeast(0),
                waypointPoi)
        }

        // The delete callback is passed only when the delete icon should show; otherwise null.
        sticker.setData(index, waypointPoi.shortAddr, onDeleteClick.takeIf { showDeleteIcon })

        sticker.markers.forEach {
            it.addTo(waypointPoi.vehicleLatLng)
            poiMarkers.add(it)
        }
    }

    // Extra map padding reserved for the bubbles shown on the map
    private var maxMarkerWidth = 0
    private var startMarkerWidth = 0
    private var topInset = 0
    private var bottomInset = 0

    private lateinit var currentPadding: IVehicleMap.Padding
    private lateinit var mapPadding: IVehicleMap.Padding

    @MainThread
    fun updatePaddingForOrder(padding: IVehicleMap.Padding, forceUpdate: Boolean) {
        val order = currentDriverOrder.takeIf { it != null } ?: return
        if (!isPaxWaitingForDriver(order) && !isPaxInRide(order)) {
            applyPadding(padding)
            return
        }

        // Pending loop work is cancelled before refocusing so it cannot override the new focus.
        loopHandler.removeCallbacks(loopRunnable)

        var shouldFocus = forceUpdate
        val newLeft = padding.left
        val newRight = padding.right
        val newBottom = padding.bottom
        // Unlike applyPadding, this compares by value, so an equal padding does not refocus unless
        // forced.
        if (currentPadding != padding) {
            currentPadding = IVehicleMap.Padding(newLeft, padding.top, newRight, newBottom)
            shouldFocus = true
        }
        if (shouldFocus) {
            focusPaxStartPoint(order)
        }
    }

    @MainThread
    fun applyPadding(padding: IVehicleMap.Padding) {
        loopHandler.removeCallbacks(loopRunnable)

        // Identity check: any new Padding instance is rebuilt, with left and right never below
        // 90dp.
        if (currentPadding !== padding) {
            val newLeft = max(padding.left, dpToPx(90))
            val newRight = max(padding.right, dpToPx(90))
            val newBottom = padding.bottom
            currentPadding = IVehicleMap.Padding(newLeft, padding.top, newRight, newBottom)
        }

        zoomToFitRoute()
    }

    /**
     * currentPadding must already be set, otherwise reading it throws.
     */
    fun zoomToFitRoute() {
        val startPadding = currentPadding.left.coerceAtLeast(startMarkerWidth + dpToPx(20))
        val endPadding = currentPadding.right.coerceAtLeast(maxMarkerWidth + dpToPx(20))
        val bottomPadding = currentPadding.bottom.plus(bottomInset)
        // With a non-negative topInset this is the top padding plus topInset.
        val topPadding = max(currentPadding.top, currentPadding.top + topInset)

        mapPadding = IVehicleMap.Padding(startPadding, topPadding, endPadding, bottomPadding)

        lifecycleScope.launchWhenResumed {
            // Fitting needs at least two track points; with fewer the camera is left as it is.
            driverTrack.takeIf { it.size >= 2 }?.let { track ->
                mapDelegate.getMap().zoomToFit(
                    getRoutePadding(),
                    *track.toTypedArray()
                )
            }
        }
    }

    val lastUpdateTime: Long = 0

    fun updateDriverOrderView(
        order: HitchDriverOrderDetailModel,
        driverEta: HitchDriverRouteInfo,
        updatePadding: Boolean
    ) {
        val cPaxOrderId = order.cPaxOrderId
        // Returns without changes when the current pax order id has no detail entry.
        val paxOrder: HitchPaxOrderDetailModel =
            order.paxOrderDetailList[cPaxOrderId] ?: return

        if (paxOrder.paxOrderStatus == 20 ||
            (paxOrder.paxOrderStatus == 30 &&
                    order.driverDepartureStatus == 0)
        ) {
            updateDriverEta(order, driverEta, updatePadding)
        } else {
            scheduleTransportActions(order)
        }
    }

    private val routeOverlays = arrayListOf<IVehicleOverlay>()

    val locationFailListener: LocationManager.OnLocationFailListener by lazy {
        LocationManager.OnLocationFailListener { _, _, _ -> }
    }

    val locationChangedListener: LocationSource.OnLocationChangedListener by lazy {
        LocationSource.OnLocationChangedListener { }
    }

    // Returns null when the list holds nothing but the given start and end points
    fun <T : List<VehicleLatLng>> T.takeIfEndpointNotEqual(
        start: VehicleLatLng,
        end: VehicleLatLng
    ): T? =
        takeIf { it.size != 2 || it[0] != start || it[1] != end }

    // Distance along the route and its share of the total duration for each leg between consecutive stops
    fun computeSegmentDurations(
        stops: List<VehicleLatLng>,
        routePolyline: List<VehicleLatLng>,
        totalDistance: Float,
        totalDuration: Long
    ): List<Pair<Float, Long>> {
        val results = mutableListOf<Pair<Float, Long>>()
        // With fewer than two stops the loop never runs and the result is empty; each leg between
        // consecutive stops adds exactly one pair.
        for (i in 0 until stops.size - 1) {
            val from = stops[i]
            val to = stops[i + 1]
            val durationSeconds: Long
            val distance = if (routePolyline.isNotEmpty()) {
                val fromIndex = MapUtils.findNearestPointIndex(from, routePolyline)
                val toIndex = MapUtils.findNearestPointIndex(to, routePolyline)
                val clampedFrom = fromIndex.coerceIn(0, routePolyline.size - 1)
                val clampedTo = toIndex.coerceIn(0, routePolyline.size - 1)
                // The nearest polyline indices are ordered so that a stop lying before its
                // predecessor on the route still yields a non-negative length rather than an empty
                // sum.
                val (startIndex, endIndex) = if (clampedFrom <= clampedTo) {
                    clampedFrom to clampedTo
                } else {
                    clampedTo to clampedFrom
                }

                var lengthSum = 0f
                for (index in startIndex until endIndex) {
                    lengthSum += MapUtils.calculateLineDistance(routePolyline[index], routePolyline[index + 1])
                }
                // Duration is the leg's share of the total, e.g. 500 m of a 2000 m route taking
                // 600 s gives 150 s; a zero or negative total distance gives 0 s instead of
                // dividing by zero.
                durationSeconds = if (totalDistance > 0f) {
                    ((lengthSum / totalDistance) * totalDuration).toLong()
                } else {
                    0L
                }
                lengthSum
            } else {
                durationSeconds = 0L
                0f
            }
            results.add(distance to durationSeconds)
        }
        return results
    }

    /**
     * An ArrayList is returned as the same instance, so changes to the result reach the receiver;
     * other lists are copied.
     */
    fun <T> List<T>.asArrayList(): ArrayList<T> = when (this) {
        is ArrayList -> this
        else -> ArrayList(this)
    }
}
