/*
 * Draws a driver's order on a map: terminal, pickup, drop-off, label and bubble markers, plus one
 * driving route, all rebuilt from an order model. orderRefresh writes the model into the view
 * model's LiveData, and the observer in onCreate passes it to applyOrderModel. That method
 * destroys every marker list and resets the offsets, walks the transport orders to collect route
 * points and queue marker-building Runnables, then runs the queue once the fragment is resumed and
 * fits the camera with zoomToRoutePoints. Measured bubble sizes widen the padding used for that
 * fit, and loop ticks and updatePadding refit the camera. fetchCurrentLocation waits on the shared
 * location manager through a set of continuations that the listener callbacks resume, and falls
 * back to reverse geocoding when the fix has no city code.
 */
package com.cytavel.maphitch

import android.app.Application
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.amap.api.services.route.DrivePath
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.maphitch.model.HitchPaxOrderDetailModel
import com.cytavel.maphitch.vm.HitchDriverOrderDetailModelVM
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.permission.PermissionUtil
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.util.AppUtil
import com.cytavel.viewkit.util.dpToPx
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * mapDelegate, loopHandler, onMapTouchUp and the animation LiveData used below are not declared in
 * this class and come from VehicleMapFragment.
 */
class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {

    /**
     * 缓存自己的上车点
     */
    private var cUserStartLatLng: VehicleLatLng? = null

    /**
     * 缓存自己的下车点
     */
    private var cUserEndLatLng: VehicleLatLng? = null

    /**
     * Half of the widest measured bubble width. showPaxInfoBubble only raises it with maxOf,
     * applyOrderModel resets it to 0, and zoomToRoutePoints uses it as the lowest allowed right
     * padding.
     */
    private var rightOffset = 0

    private var leftOffset = 0

    /**
     * Bubble height plus bubbleOffset from the most recent showPaxInfoBubble. It is overwritten
     * rather than maxed, so the last bubble drawn decides it.
     */
    internal var topOffset = 0

    /**
     * Added on top of defaultPadding.bottom, unlike the other offsets, which only act as lower
     * bounds.
     */
    private var bottomOffset = 0

    /**
     * True after zoomInActions have run for the current climb above zoomThreshold. It is cleared
     * when the zoom drops below the threshold and on every applyOrderModel.
     */
    private var zoomedIn = false

    /**
     * The coroutine that runs the queued marker actions. The next applyOrderModel cancels it.
     */
    private var refreshJob: Job? = null

    /**
     * The plain pickup icon of the current passenger, taken from transportMarkers.last() in
     * addPaxPickupMarkers. It is nulled on every apply.
     */
    internal var cUserMarker: IVehicleMarker? = null

    private var isArrivedAtPickup = false

    /**
     * When true, label, POI and bubble markers go into paxInfoMarkers instead of their usual
     * lists, so they are destroyed together with that list.
     */
    internal var isOnTrip = false

    private var isFirstLoad = false

    /**
     * Base camera padding. updatePadding replaces it and keeps left and right at least 90dp.
     */
    private var defaultPadding = IVehicleMap.Padding(
        dpToPx(90), dpToPx(70), dpToPx(90), dpToPx(366)
    )

    /**
     * The padding last passed to zoomIntoArea. zoomToRoutePoints recomputes it on every call, so a
     * value given to create lasts only until the first fit.
     */
    private var currentPadding = IVehicleMap.Padding(
        dpToPx(90), dpToPx(70), dpToPx(90), dpToPx(366)
    )

    /**
     * Every list in this group is destroyed and cleared at the start of applyOrderModel.
     * lowZoomMarkers is also emptied whenever the zoom level crosses zoomThreshold.
     */
    private val transportMarkers = ArrayList<IVehicleMarker>(10)
    private val lowZoomMarkers = ArrayList<IVehicleMarker>(10)

    /**
     * Holds bubbles from showPaxInfoBubble while isOnTrip is false. setInteractive shows or hides
     * them.
     */
    private val routeMarkers = ArrayList<IVehicleMarker>(10)

    /**
     * setPaxMarkersVisible toggles these markers, and applyOrderModel destroys them.
     */
    internal val paxBubbleMarkers = ArrayList<IVehicleMarker>(10)

    private val paxInfoMarkers = ArrayList<IVehicleMarker>(10)

    private val refreshDelay = 1000L

    /**
     * drawEtaRoute clears this list before adding, so it holds at most one drawn path.
     */
    private val routeOverlays = ArrayList<IVehicleOverlay>(3)

    /**
     * Marker-building Runnables queued by applyOrderModel. refreshJob runs every start action
     * before any end action and then clears both lists. Inserting at index 0 puts the current
     * passenger's markers ahead of the others.
     */
    private var startActions: MutableList<Runnable> = ArrayList()
    private var endActions: MutableList<Runnable> = ArrayList()
    /**
     * zoomInActions run on each upward crossing of zoomThreshold. All three of these lists are
     * cleared on every apply.
     */
    private var zoomInActions: MutableList<Runnable> = ArrayList()
    internal var cleanupActions: MutableList<Runnable> = ArrayList()
    internal var resetActions: MutableList<Runnable> = ArrayList()

    /**
     * The coordinates the camera fits. They are filled in transport order, and fewer than two of
     * them skip the fit.
     */
    private val routePoints = LinkedList<VehicleLatLng>()

    /**
     * Drop-off POIs already placed, used to stack markers that share a coordinate.
     */
    private var poiList: MutableList<VehiclePoi> = ArrayList<VehiclePoi>()

    /**
     * At zoom levels below this value, lowZoomMarkers are destroyed.
     */
    private var zoomThreshold = 13

    private var bubbleOffset = dpToPx(15) // 气泡框偏移量

    /**
     * Scoped to this fragment. Its order LiveData is written by orderRefresh and observed in
     * onCreate.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(HitchDriverOrderDetailModelVM::class.java)
    }

    /**
     * Keyed by passenger order id. applyOrderModel and showPaxIcon keep only the entry that
     * matches the current order's cPaxOrderId.
     */
    private val userIconMarkerMap by lazy { HashMap<String, IVehicleMarker>() }

    /**
     * Callers of fetchCurrentLocation that are still suspended. CopyOnWriteArraySet iterates over
     * a snapshot, so a cancellation handler can remove an entry during a forEach without throwing.
     */
    private val continuationList by lazy { CopyOnWriteArraySet<Continuation<AMapLocation?>>() }

    /**
     * Fixes that are not AMapLocation are ignored. The first AMapLocation resumes every waiter,
     * then both listeners are removed and location is stopped under this class's simple name, the
     * same tag used to start it.
     */
    private val locationChangedListener: LocationSource.OnLocationChangedListener by lazy {
        object : LocationSource.OnLocationChangedListener {
            override fun onLocationChanged(location: Location?) {
                val aMapLocation = location as? AMapLocation ?: return
                continuationList.forEach { it.resume(aMapLocation) }
                continuationList.clear()
                LocationManager.getInstance().removeLocationChangedListener(this)
                LocationManager.getInstance().removeOnLocationFailListener(locationFailListener)
                LocationManager.getInstance().stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
            }
        }
    }

    /**
     * A failure resumes every pending caller with null, which fetchCurrentLocation turns into a
     * null result.
     */
    private val locationFailListener: LocationManager.OnLocationFailListener by lazy {
        object : LocationManager.OnLocationFailListener {
            override fun onLocationFail(errorCode: Int, errorMsg: String?) {
                continuationList.forEach { it.resume(null) }
                continuationList.clear()
            }
        }
    }

    /**
     * Padding is computed right away, but routePoints are read only when the resumed block runs,
     * so points added in between are included. Example in pixels: with defaultPadding.top = 70 and
     * topOffset = 0, top = max(70, 35 + 0) = 70. After a 100px bubble with bubbleOffset 15,
     * topOffset = 115 and top = max(70, 35 + 115) = 150.
     */
    internal fun zoomToRoutePoints() {
        // 如果marker溢出屏幕 动态增加基础padding
        val left = maxOf(defaultPadding.left, leftOffset)
        val right = maxOf(defaultPadding.right, rightOffset)
        val bottom = defaultPadding.bottom + bottomOffset
        val top = maxOf(defaultPadding.top, defaultPadding.top / 2 + topOffset)

        currentPadding = IVehicleMap.Padding(left, top, right, bottom)

        lifecycleScope.launchWhenResumed {
            // zoomIntoArea needs at least two points to span an area. With zero or one point the
            // camera does not move.
            if (routePoints.size >= 2) {
                mapDelegate.getVehicleMap().zoomIntoArea(
                    currentPadding, *routePoints.toTypedArray()
                )
            }
        }
    }

    /**
     * Marker id lists are cycled with index modulo their size, so the fourth indexed passenger
     * reuses the first id.
     */
    companion object {

        const val MODE_START = 0
        const val MODE_END = 1
        const val MODE_PAX = 2

        /**
         * startMarkerIds and endMarkerIds are paired by position, so one passenger's pickup and
         * drop-off use the same index.
         */
        val startMarkerIds = listOf(30, 32, 34)

        val endMarkerIds = listOf(31, 33, 35)

        // 乘客上车标记
        val paxStartIconIds = listOf(40, 42, 44)

        // 乘客下车标记
        val paxEndIconIds = listOf(41, 43, 45)

        // V2
        val paxStartIconIdsHigh = listOf(48, 50, 52)
        val paxEndIconIdsHigh = listOf(49, 51, 53)

        /**
         * The fragment is added with commitNowAllowingStateLoss, so it is attached when this
         * returns. If the manager is destroyed or containerId is negative, nothing is committed
         * and a detached fragment is returned.
         */
        fun create(
            containerId: Int,
            fragmentManager: FragmentManager,
            padding: IVehicleMap.Padding? = null
        ): HitchDriverOrderDetailMapFragment = HitchDriverOrderDetailMapFragment().apply {
            if (padding != null) {
                currentPadding = padding
            }
            if (!fragmentManager.isDestroyed && containerId >= 0) {
                fragmentManager.beginTransaction().add(containerId, this).commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * Null or empty text gives "". Example: with maxLength 9, a 12-character text becomes its
     * first 9 characters plus "...". Text of 9 characters or fewer is returned unchanged.
     */
    private fun shortenAddress(text: String?, maxLength: Int): String {
        if (text.isNullOrEmpty()) return ""
        return if (text.length > maxLength) {
            "${text.substring(0, maxLength)}..."
        } else {
            text
        }
    }

    /**
     * Example: index 4 with three ids picks startMarkerIds[1]. Any mode other than MODE_START or
     * MODE_END adds nothing.
     */
    private fun addRouteMarker(index: Int, mode: Int, position: VehicleLatLng) {
        when (mode) {
            MODE_START -> {
                transportMarkers.add(
                    mapDelegate.getMarkerFactory().createMarker(
                        startMarkerIds[index % startMarkerIds.size]
                    ).setPosition(position)
                )
            }

            MODE_END -> {
                transportMarkers.add(
                    mapDelegate.getMarkerFactory().createMarker(
                        endMarkerIds[index % endMarkerIds.size]
                    ).setPosition(position)
                )
            }
        }
    }

    private fun addPaxStopMarker(
        index: Int, mode: Int, position: VehiclePoi, marker3Version: Int
    ) {
        // A pointIconVersion of 2 selects the High icon lists. Any other value uses the base
        // lists.
        val startIcons = if (marker3Version == 2) paxStartIconIdsHigh else paxStartIconIds
        val endIcons = if (marker3Version == 2) paxEndIconIdsHigh else paxEndIconIds
        when (mode) {
            MODE_START -> {
                transportMarkers.add(
                    mapDelegate.getMarkerFactory().createMarker(
                        startIcons[index % startIcons.size]
                    ).setPosition(position.vehicleLatLng)
                )
            }

            MODE_END -> {
                val option = mapDelegate.getMarkerFactory().createMarker(
                    endIcons[index % endIcons.size]
                )

                // 同一位置的下车点依次上移
                option.getOption()?.run {
                    // The count runs before this POI joins poiList, so the first drop-off at a
                    // coordinate keeps its anchor, the second moves by 0.2 and the third by 0.4.
                    setAnchorV(getAnchorV() + (countPoisAtSameLocation(position) * 0.2f))
                }

                transportMarkers.add(
                    option.setPosition(position.vehicleLatLng)
                )
                // Only drop-off POIs are recorded here, so only drop-off markers stack.
                poiList.add(position)
            }
        }
    }

    private fun countPoisAtSameLocation(position: VehiclePoi): Int {
        // Coordinates are compared with exact double equality, so points differing in the last
        // digit do not stack.
        return poiList.count { item -> item.lat == position.lat && item.lon == position.lon }
    }

    /**
     * Each mode uses one fixed marker id and no index, so every terminal start looks the same.
     */
    private fun addTerminalMarker(mode: Int, position: VehicleLatLng, anchorVValue: Float = 8f) {
        when (mode) {
            MODE_START -> {
                transportMarkers.add(
                    mapDelegate.getMarkerFactory().createMarker(22).setPosition(position)
                )
            }

            MODE_END -> {
                transportMarkers.add(
                    mapDelegate.getMarkerFactory().createMarker(23).setPosition(position)
                )
            }
        }
    }

    /**
     * Each mode adds two markers at one position: a labelled one that carries anchorUValue in its
     * extras, and a plain icon. Callers pick anchorUValue from the passenger's longitudes. When
     * start lon < end lon, the start label gets 0f and the end label gets 1f, so the two labels
     * face opposite ways.
     */
    private fun addPaxPickupMarkers(
        mode: Int,
        position: VehiclePoi,
        anchorUValue: Float
    ) {
        when (mode) {
            MODE_START -> {
                transportMarkers.add(
                    mapDelegate.getMarkerFactory().createMarker(
                        36,
                        position,
                        extraData = Bundle().apply { putFloat("anchorUValue", anchorUValue) }
                    ).setPosition(position.vehicleLatLng)
                )
                transportMarkers.add(
                    mapDelegate.getMarkerFactory().createMarker(2)
                        .setPosition(position.vehicleLatLng)
                )

                // last() is read right after the second add, so this is the plain pickup icon, not
                // the labelled one.
                cUserMarker = transportMarkers.last()
            }

            MODE_END -> {
                transportMarkers.add(
                    mapDelegate.getMarkerFactory().createMarker(
                        37,
                        position,
                        extraData = Bundle().apply { putFloat("anchorUValue", anchorUValue) }
                    ).setPosition(position.vehicleLatLng)
                )
                transportMarkers.add(
                    mapDelegate.getMarkerFactory().createMarker(3)
                        .setPosition(position.vehicleLatLng)
                )
            }
        }
    }

    private fun addLabelMarker(
        isTop: Boolean = false,
        position: VehicleLatLng,
        name: String?,
        status: Boolean
    ) {
        // When status is false, no marker is created. isTop flips the horizontal anchor between
        // 1.3 and -0.2.
        if (status) {
            val marker = mapDelegate.getMarkerFactory().createMarker(
                4,
                extraData = Bundle().apply {
                    putString("arg1", name)
                    putFloat("anchorUValue", if (isTop) 1.3f else -0.2f)
                    putFloat("anchorVValue", 1.5f)
                    putFloat("textSize", 12f)
                    putBoolean("isBold", false)
                }).setPosition(position)
            (if (isOnTrip) paxInfoMarkers else transportMarkers).add(marker)
        }
    }

    private fun addLowZoomPoiLabel(poi: VehiclePoi, alignStart: Boolean = false) {
        // Goes into lowZoomMarkers unless isOnTrip, so the zoom observer can destroy it when the
        // zoom level changes across zoomThreshold.
        val marker = createPoiLabelMarker(poi, alignStart)
        (if (isOnTrip) paxInfoMarkers else lowZoomMarkers).add(marker)
    }

    private fun addPoiLabel(poi: VehiclePoi, alignStart: Boolean = false) {
        val marker = createPoiLabelMarker(poi, alignStart)
        (if (isOnTrip) paxInfoMarkers else transportMarkers).add(marker)
    }

    private fun createPoiLabelMarker(poi: VehiclePoi, alignStart: Boolean = false): IVehicleMarker {
        return mapDelegate.getMarkerFactory().createMarker(
            37,
            poi,
            extraData = Bundle().apply {
                // alignStart places the label on the other side of the point by switching the
                // anchor between -0.1 and 1.1.
                putFloat("anchorUValue", if (alignStart) -0.1f else 1.1f)
                putFloat("textSize", 11f)
                putBoolean("isBold", false)
            }).setPosition(poi.vehicleLatLng)
    }

    /**
     * 司机端气泡设置
     *
     * @param position 气泡位置
     * @param profileImage 头像 0 默认 小于0不显示
     */
    private fun showPaxInfoBubble(
        position: VehicleLatLng,
        profileImage: Int,
        name: String?,
        text: String?,
        isTop: Boolean = false
    ) {
        // Deferred until resumed because it needs a context and mapDelegate. getContext()!! throws
        // if the fragment has been detached by then.
        lifecycleScope.launchWhenResumed {
            val context: Context = getContext()!!
            val bubbleView = LayoutInflater.from(context)
                .inflate(R.layout.hl_hitch_carpool_pax_bubble_layout, null)
            val index: Int = if (isTop) 1 else 0

            val title = bubbleView.findViewById<TextView>(R.id.titleTv)
            title.text = name
            val content = bubbleView.findViewById<TextView>(R.id.contentTv)
            content.text = text

            // A negative profileImage adds no avatar and widens the text padding instead. A value
            // of 0 shows the default avatar, and any other value is used as a drawable id.
            if (profileImage >= 0) {
                // 添加头像
                val paxBubble: LinearLayout = bubbleView.findViewById(R.id.paxBubble)
                val size = dpToPx(36)
                paxBubble.addView(
                    ImageView(AppUtil.app2).apply {
                        setImageResource(if (profileImage == 0) R.drawable.default_avatar else profileImage)
                    }, 0, FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL)
                )
            } else {
                val paxBubble: LinearLayout = bubbleView.findViewById(R.id.paxBubble)
                val paxBubbleMarker: LinearLayout = bubbleView.findViewById(R.id.paxBubbleMarker)
                val marginTs = paxBubble.paddingStart + paxBubbleMarker.paddingStart
                // Tops up the combined start paddings to 20dp. Example: if paxBubble and
                // paxBubbleMarker add 12dp together, delta is 8dp. At 20dp or more, delta is 0.
                val delta = maxOf(0, dpToPx(20) - marginTs)
                val title = bubbleView.findViewById<TextView>(R.id.titleTv)
                title.setPaddingRelative(delta, title.paddingTop, delta, title.paddingBottom)

                val content = bubbleView.findViewById<TextView>(R.id.contentTv)
                content.setPaddingRelative(delta, content.paddingTop, delta, content.paddingBottom)
            }

            val layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            // When isTop is true, the arrow is inserted at position 1. Otherwise it goes in at
            // position 0 and is rotated 180 degrees, so it points the other way.
            bubbleView.findViewById<LinearLayout>(R.id.paxBubbleMarker).addView(ImageView(bubbleView.context!!).apply {
                setImageResource(R.drawable.hl_pax_bubble_down_arrow)
                if (index == 0)
                    rotation = 180f
            }, index, layoutParams)

            // Measuring with UNSPECIFIED gives the bubble's natural size while it is still
            // unattached. The offsets below depend on that size.
            bubbleView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            val measuredW = bubbleView.measuredWidth
            val measuredH = bubbleView.measuredHeight

            // The marker is anchored at 0.5 horizontally, so it overhangs each side by half its
            // width. Example: a 300px bubble raises both side offsets to at least 150.
            val w = measuredW / 2
            leftOffset = maxOf(w, leftOffset)
            rightOffset = maxOf(w, rightOffset)

            topOffset = bubbleOffset + measuredH
            bottomOffset = measuredH + bubbleOffset

            // Refits before the marker exists so that the new offsets already reserve room for it.
            zoomToRoutePoints()
            val marker = mapDelegate.getMarkerFactory().createMarker(
                bubbleView,
                position, 0.5f,
                if (isTop) 1.2f else -0.2f,
                7f
            ).setPosition(position)
            (if (isOnTrip) paxInfoMarkers else routeMarkers).add(marker)
        }
    }

    /**
     * The address is trimmed to 9 characters and an avatar is added only when paxHeadImageId is
     * nonzero. Unlike showPaxInfoBubble, this ignores isOnTrip, always uses transportMarkers and
     * leaves the offsets unchanged.
     */
    private fun showPaxInfo(
        paxPoi: VehiclePoi,
        paxHeadImageId: Int,
        isTop: Boolean = false
    ) {
        lifecycleScope.launchWhenResumed {
            val context: Context = getContext()!!
            val bubbleView = LayoutInflater.from(context)
                .inflate(R.layout.hl_vehicle_hitch_pax_bubble_layout, null)
            val index: Int = if (isTop) 1 else 0

            bubbleView.findViewById<TextView>(R.id.textAddress).text = shortenAddress(paxPoi.shortAddr, 9)
            val paxBubble: LinearLayout = bubbleView.findViewById(R.id.paxBubble)
            if (paxHeadImageId != 0) {
                // 添加头像
                val size = dpToPx(28)
                paxBubble.addView(
                    ImageView(AppUtil.app2).apply {
                        setImageResource(paxHeadImageId)
                    }, 0, FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL)
                )
            }

            val layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            bubbleView.findViewById<LinearLayout>(R.id.paxBubbleMarker).addView(ImageView(bubbleView.context!!).apply {
                setImageResource(R.drawable.mbc_map_bottom_view)
                if (index == 0)
                    rotation = 180f
            }, index, layoutParams)

            val marker = mapDelegate.getMarkerFactory().createMarker(
                bubbleView,
                paxPoi.vehicleLatLng, 0.5f,
                if (isTop) 1.2f else -0.2f,
                7f
            ).setPosition(paxPoi.vehicleLatLng)
            transportMarkers.add(marker)
        }
    }

    private fun showEtaInfo(
        driverStartLatLng: VehicleLatLng?,
        cUserStartLatLng: VehicleLatLng?
    ) {
        // If either point is null, the method returns without querying or drawing.
        if (driverStartLatLng == null || cUserStartLatLng == null) return
        lifecycleScope.launchWhenResumed {
            val result = mapDelegate.getVehicleRoute().queryDriveRoute(
                driverStartLatLng,
                cUserStartLatLng,
                null
            )
            // Only the first returned path is drawn. An empty result draws nothing and leaves the
            // old overlay in place.
            result.drivePath.firstOrNull()?.let { path ->
                lifecycleScope.launchWhenResumed {
                    drawEtaRoute(path, driverStartLatLng, cUserStartLatLng)
                }
            }
        }
    }

    private suspend fun drawEtaRoute(
        drivePath: DrivePath,
        driverStartLatLng: VehicleLatLng,
        cUserStartLatLng: VehicleLatLng
    ) {
        // Clearing first keeps at most one route on the map.
        routeOverlays.forEach { overlay -> overlay.clear() }
        routeOverlays.clear()
        routeOverlays.add(
            mapDelegate.getVehicleRoute().drawDrivePath(drivePath)
        )
    }

    /**
     * Waits up to 10 seconds. withTimeout then throws, the catch turns that into null, and the
     * cancellation handler removes this waiter, stopping location only when no other waiter
     * remains.
     */
    suspend fun fetchCurrentLocation(context: Application): VehiclePoi? {
        val location: AMapLocation? = try {
            withTimeout(10000L) {
                suspendCancellableCoroutine<AMapLocation?> { cont ->
                    continuationList.add(cont)
                    cont.invokeOnCancellation {
                        continuationList.remove(cont)
                        if (continuationList.isEmpty()) {
                            LocationManager.getInstance().removeLocationChangedListener(locationChangedListener)
                            LocationManager.getInstance().removeOnLocationFailListener(locationFailListener)
                            LocationManager.getInstance().stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
                        }
                    }
                    // A cached fix resumes every waiter, including this one, from inside the
                    // suspend block, so the call returns without starting location.
                    val loc = LocationManager.getInstance().lastLocation
                    if (loc != null) {
                        continuationList.forEach { it.resume(loc) }
                        continuationList.clear()
                        LocationManager.getInstance().removeLocationChangedListener(locationChangedListener)
                        LocationManager.getInstance().removeOnLocationFailListener(locationFailListener)
                        LocationManager.getInstance().stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
                    } else {
                        // With no cached fix, listeners are registered and location is started
                        // under the class-name tag that the stop calls use.
                        LocationManager.getInstance().addLocationChangedListener(locationChangedListener)
                        LocationManager.getInstance().addOnLocationFailListener(locationFailListener)
                        LocationManager.getInstance().startLocation(
                            context,
                            HitchDriverOrderDetailMapFragment::class.java.simpleName
                        )
                    }
                }
            }
        } catch (e: Exception) {
            null
        }
        if (location == null)
            return null
        // A fix that already has a city code is converted directly with no network request. The
        // location's address becomes shortAddr and its POI name becomes longAddr.
        if (!TextUtils.isEmpty(location.cityCode)) {
            return VehiclePoi(
                lat = location.latitude,
                lon = location.longitude,
                shortAddr = location.address,
                cityCode = location.cityCode,
                longAddr = location.poiName,
                cityName = location.city,
                adCode = location.adCode
            )
        }
        // 主动请求一次
        // 创建逆地理编码查询对象
        val query = HLReGeoCodeQuery()
        query.appKey = "YOUR_APP_KEY"
        query.secretKey = "YOUR_SECRET_KEY"
        query.reGeoQueryType = "regeo_query_type_gd"
        // 经纬度
        query.point = HLLatLonPoint(location.latitude, location.longitude)
        // 搜索半径 m
        query.radius = 100f
        // 坐标类型
        query.layLonType = "autonavi"

        query.businessIdentify = "HitchDriverOrderDetailMapFragment"

        // Reverse geocodes within 100 m of the fix. A null result or a missing address makes the
        // whole call return null.
        val result = HLMapLbsManager.getReGeoAddress(context, query)
        val reGeoAddress = result?.reGeoAddress

        if (reGeoAddress == null) {
            return null
        }
        // Uses the first POI's address and falls back to the formatted address when there are no
        // POIs.
        val shortAddr = reGeoAddress.pois.firstOrNull()?.address
            ?: reGeoAddress.formatAddress
        return VehiclePoi(
            lat = location.latitude, lon = location.longitude, shortAddr = shortAddr,
            longAddr = reGeoAddress.formatAddress, cityCode = reGeoAddress.cityCode,
            cityName = reGeoAddress.cityName, adCode = reGeoAddress.adCode
        )
    }

    /**
     * Deferred until the fragment is created. The model is written only when it differs by equals
     * from the current value, so an equal model does not rebuild the markers.
     */
    fun orderRefresh(hitchDriverOrderDetailModel: HitchDriverOrderDetailModel) {
        lifecycleScope.launchWhenCreated {
            viewModel.getHitchDriverOrderDetailLD().value.run {
                if (this == null || hitchDriverOrderDetailModel != this)
                    viewModel.getHitchDriverOrderDetailLD().value = hitchDriverOrderDetailModel
            }
        }
    }

    /**
     * Cancels any pending onMapTouchUp on loopHandler before refitting. The check compares
     * references, so only a new Padding instance replaces defaultPadding. Example: a left of 50px
     * becomes dpToPx(90) when that is larger.
     */
    fun updatePadding(padding: IVehicleMap.Padding) {
        loopHandler.removeCallbacks(onMapTouchUp)
        if (defaultPadding !== padding) {
            // 左右边距至少保留 90dp
            val left = maxOf(padding.left, dpToPx(90))
            val right = maxOf(padding.right, dpToPx(90))
            val bottom = padding.bottom
            val top = padding.top

            defaultPadding = IVehicleMap.Padding(left, top, right, bottom)
        }

        zoomToRoutePoints()
    }

    private fun applyOrderModel(order: HitchDriverOrderDetailModel) {
        // Keeps only the avatar marker of cPaxOrderId and destroys every other one.
        val tmp = userIconMarkerMap.filter { item -> !TextUtils.equals(order.cPaxOrderId, item.key) }
        tmp.values.forEach { it.destroy() }
        tmp.keys.forEach { key -> userIconMarkerMap.remove(key) }
        cUserStartLatLng = null
        cUserEndLatLng = null
        cUserMarker = null
        transportMarkers.forEach { it.destroy() }
        transportMarkers.clear()
        paxInfoMarkers.forEach { it.destroy() }
        paxInfoMarkers.clear()
        lowZoomMarkers.forEach { it.destroy() }
        lowZoomMarkers.clear()
        routeOverlays.forEach { it.clear() }
        routeOverlays.clear()
        routeMarkers.forEach { it.destroy() }
        routeMarkers.clear()
        paxBubbleMarkers.forEach { it.destroy() }
        paxBubbleMarkers.clear()
        routePoints.clear()
        poiList.clear()
        // A refresh from an earlier order that is still waiting for resume is cancelled, so only
        // the job launched at the end of this call runs the queue.
        refreshJob?.cancel()
        startActions.clear()
        endActions.clear()
        topOffset = 0
        bottomOffset = 0
        leftOffset = 0
        rightOffset = 0
        resetActions.clear()
        zoomInActions.clear()
        cleanupActions.clear()
        zoomedIn = false

        var orderStartLatLng: VehicleLatLng? = null
        var orderEndLatLng: VehicleLatLng? = null
        var cUserTripStart: VehicleLatLng? = null
        var cUserTripEnd: VehicleLatLng? = null
        val allTripPoi: ArrayList<VehicleLatLng> = ArrayList<VehicleLatLng>(6)

        // 创建起点终点标记
        if (order.driverOrderStatus == 10) {
            orderStartLatLng = order.startPoi?.vehicleLatLng
            orderEndLatLng = order.endPoi?.vehicleLatLng
            if (orderStartLatLng != null && orderEndLatLng != null &&
                orderStartLatLng.lng != 0.0 && orderStartLatLng.lat != 0.0 &&
                orderEndLatLng.lat != 0.0 && orderEndLatLng.lng != 0.0
            ) {
                routePoints.add(orderEndLatLng)
                addTerminalMarker(MODE_END, orderEndLatLng)
                routePoints.add(orderStartLatLng)
                addTerminalMarker(MODE_START, orderStartLatLng)
            } else {
                orderStartLatLng = null
                orderEndLatLng = null
            }
        }

        var isMyOrderClosed = false
        // Multiple mode applies only when there are exactly six transport entries. mapStyle 2 and
        // 3 select the other two layouts.
        val isMultipleMode = order.transportOrder.size == 6
        val isPreMode = order.mapStyle == 2
        val isMidwayMode = order.mapStyle == 3
        val marker3Version = order.pointIconVersion
        var tripDriverGuid: String? = null

        var hasMyStartPoi = false
        var dropOffMarkerIndex = 0
        var anchorPointsIndex = 0
        var midwayMarkerIndex = 0
        var takeOffMarkerIndex = 0

        for (transport in order.transportOrder) {
            // tripDriverGuid takes the paxOrderId of the first transport entry only.
            if (!hasMyStartPoi) {
                tripDriverGuid = transport.paxOrderId
                hasMyStartPoi = true
            }

            when (transport.transportType) {
                0 -> {
                    // 是上车点
                    val currentStartPosition =
                        order.paxOrderDetailList[transport.paxOrderId]?.startPoi?.vehicleLatLng ?: continue
                    val currentOrder = order.paxOrderDetailList[transport.paxOrderId]!!
                    // A passenger with status -1 is left out of allTripPoi but still counts in
                    // routePoints, so the camera still covers that point.
                    if (-1 != currentOrder.paxOrderStatus) {
                        allTripPoi.add(currentStartPosition)
                    }
                    routePoints.add(currentStartPosition)
                    // In the default layout, the current passenger's pickup and drop-off markers
                    // are queued at the front, and continue skips the marker for other passengers.
                    // isMyOrderClosed, which is true for status -1 or 60, later suppresses the ETA
                    // route.
                    if (!isPreMode && !isMidwayMode) {
                        if (transport.paxOrderId == order.cPaxOrderId) {
                            isMyOrderClosed =
                                currentOrder.paxOrderStatus == -1 || currentOrder.paxOrderStatus == 60
                            cUserTripStart = currentStartPosition
                            cUserStartLatLng = currentStartPosition
                            cUserEndLatLng = currentOrder.endPoi.vehicleLatLng
                            startActions.add(0, Runnable {
                                addPaxPickupMarkers(
                                    MODE_START,
                                    currentOrder.startPoi,
                                    if (currentOrder.startPoi.lon < currentOrder.endPoi.lon) 0f else 1f
                                )
                            })
                            endActions.add(0, Runnable {
                                addPaxPickupMarkers(
                                    MODE_END,
                                    currentOrder.endPoi,
                                    if (currentOrder.startPoi.lon < currentOrder.endPoi.lon) 1f else 0f
                                )
                            })
                            continue
                        }
                        val startPosition = currentOrder.startPoi.vehicleLatLng
                        val endPosition = currentOrder.endPoi.vehicleLatLng
                        if (isMultipleMode) {
                            // The index is copied because the Runnable runs after the counter has
                            // moved on. Example: the second other passenger gets index 1 for both
                            // its start and end markers.
                            val finalIndex = takeOffMarkerIndex
                            startActions.add(Runnable {
                                addRouteMarker(finalIndex, MODE_START, startPosition)
                            })
                            endActions.add(Runnable {
                                addRouteMarker(finalIndex, MODE_END, endPosition)
                            })
                            takeOffMarkerIndex++
                            continue
                        }
                        startActions.add(Runnable { addTerminalMarker(MODE_START, startPosition, -1f) })
                        endActions.add(Runnable { addTerminalMarker(MODE_END, endPosition, -1f) })
                    } else if (!isMidwayMode || marker3Version != 2) {
                        val finalIndex = anchorPointsIndex
                        startActions.add(Runnable {
                            addPaxStopMarker(finalIndex, MODE_START, currentOrder.startPoi, marker3Version)
                        })
                        endActions.add(Runnable {
                            addPaxStopMarker(finalIndex, MODE_END, currentOrder.endPoi, marker3Version)
                        })
                        anchorPointsIndex++
                    } else {
                        // In midway mode with version 2, the pickup entry queues only the start
                        // marker. Drop-offs are queued from their own entries with
                        // dropOffMarkerIndex, so drop-off numbering follows the order of the
                        // drop-off entries.
                        val finalIndex = midwayMarkerIndex
                        midwayMarkerIndex++
                        startActions.add(Runnable {
                            addPaxStopMarker(finalIndex, MODE_START, currentOrder.startPoi, marker3Version)
                        })
                    }
                }

                1 -> {
                    // 是下车点
                    if (isMidwayMode && marker3Version == 2) {
                        val paxOrder = order.paxOrderDetailList[transport.paxOrderId]
                        if (paxOrder != null) {
                            val finalIndex = dropOffMarkerIndex
                            endActions.add(Runnable {
                                addPaxStopMarker(finalIndex, MODE_END, paxOrder.endPoi, marker3Version)
                            })
                            dropOffMarkerIndex++
                        }
                    }
                    // This runs after the midway queueing, so a drop-off without an end POI can
                    // still have queued a marker before continue skips its route point.
                    val endPosition =
                        order.paxOrderDetailList[transport.paxOrderId]?.endPoi?.vehicleLatLng ?: continue
                    if (-1 != order.paxOrderDetailList[transport.paxOrderId]!!.paxOrderStatus) {
                        allTripPoi.add(endPosition)
                    }
                    routePoints.add(endPosition)
                    // cUserTripEnd is also set in midway mode, but refreshJob passes it on only
                    // outside pre and midway modes.
                    if (!isPreMode && transport.paxOrderId == order.cPaxOrderId) {
                        cUserTripEnd = endPosition
                    }
                }
            }
        }
        // Runs every start marker before any end marker, then draws the current passenger's route
        // from pickup to drop-off unless their order is closed, then fits the camera.
        refreshJob = lifecycleScope.launchWhenResumed {
            startActions.forEach { it.run() }
            startActions.clear()
            endActions.forEach { it.run() }
            endActions.clear()
            if (!isPreMode && !isMidwayMode && !isMyOrderClosed) {
                showEtaInfo(cUserTripStart, cUserTripEnd)
            }
            zoomToRoutePoints()
        }
    }

    /**
     * 更新单个乘客的头像位置
     */
    fun showPaxIcon(passengerJourneyGuid: String, latLng: VehicleLatLng, icon: ImageView) {
        // With no order, or a guid other than cPaxOrderId, every avatar is destroyed. A known guid
        // only moves its existing marker.
        lifecycleScope.launchWhenResumed {
            val value = viewModel.getHitchDriverOrderDetailLD().value
            if (value == null || !TextUtils.equals(value.cPaxOrderId, passengerJourneyGuid)) {
                userIconMarkerMap.forEach {
                    it.value.destroy()
                }
                userIconMarkerMap.clear()
                return@launchWhenResumed
            }
            if (userIconMarkerMap.containsKey(passengerJourneyGuid)) {
                // 更新头像位置
                userIconMarkerMap[passengerJourneyGuid]!!.updatePosition(latLng)
                return@launchWhenResumed
            }
            // 创建头像Icon
            val paxIcon = ImageView(getContext()!!).apply {
                setImageResource(R.drawable.hitch_vehicle_map_icon_background)
            }
            val markerFactory = mapDelegate.getMarkerFactory()
            val markerView = FrameLayout(getContext()!!)

            // 创建头像marker
            val backgroundSize = 30.5.dpToPx()
            markerView.addView(paxIcon, FrameLayout.LayoutParams(backgroundSize, backgroundSize))
            val iconSize = dpToPx(25)
            markerView.addView(
                icon,
                FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER)
            )
            val bubbleMarker = markerFactory.createMarker(
                markerView, latLng, zIndex = -9f
            ).setPosition(latLng)

            userIconMarkerMap[passengerJourneyGuid] = bubbleMarker
        }
    }

    fun hidePaxIcon(passengerJourneyGuid: String) {
        // Deferred until resumed. An unknown guid does nothing.
        lifecycleScope.launchWhenResumed {
            val marker = userIconMarkerMap.remove(passengerJourneyGuid)
            marker?.destroy()
        }
    }

    fun setInteractive(interactive: Boolean) {
        // Affects only routeMarkers. Bubbles stored in paxInfoMarkers while isOnTrip was true are
        // not toggled.
        routeMarkers.forEach { it.setVisible(interactive) }
    }

    fun setPaxMarkersVisible(isVisible: Boolean) {
        paxBubbleMarkers.forEach { it.setVisible(isVisible) }
    }

    override fun onLoopTick() {
        // Refits the camera on every loop tick, so bubble offsets and padding changes take effect
        // without an explicit call.
        zoomToRoutePoints()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Moves to the current position once, when the fragment is first resumed.
        lifecycleScope.launchWhenResumed {
            mapDelegate.getVehicleMap().moveToHere()
        }
        viewModel.getHitchDriverOrderDetailLD().observe(this) {
            // A null model is ignored. Otherwise any pending onMapTouchUp is cancelled before the
            // rebuild.
            loopHandler.removeCallbacks(onMapTouchUp)
            applyOrderModel(it ?: return@observe)
        }

        // Example: levels 12 → 14 → 15 run zoomInActions once, at 14. Dropping back to 12 re-arms
        // the observer, so the next climb to 14 runs them again.
        animationZoomLevelLiveData.observe(this) { level ->
            if (level < zoomThreshold) {
                zoomedIn = false
                lowZoomMarkers.forEach { it.destroy() }
                lowZoomMarkers.clear()
            } else if (!zoomedIn) {
                // 只有从低于阈值切换到高于阈值时执行一次
                lowZoomMarkers.forEach { it.destroy() }
                lowZoomMarkers.clear()

                zoomInActions.forEach { it.run() }
                zoomedIn = true
            }
        }

        /**
         * 动态权限申请
         */
        PermissionUtil.requestLocationPermission(this)
    }

    override fun onDestroy() {
        // Uses the same tag as startLocation. Removal runs before super.onDestroy.
        LocationManager.getInstance().removeLocationChangedListener(locationChangedListener)
        LocationManager.getInstance().removeOnLocationFailListener(locationFailListener)
        LocationManager.getInstance().stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only requestCode 1 is reported, and the same code is passed along.
        if (requestCode == 1) {
            PermissionUtil.reportLocationPermission(
                this@HitchDriverOrderDetailMapFragment,
                1
            )
        }
    }

    override fun onMapLoaded() {
    }

    /**
     * These expose the base class's LiveData read-only, for observers outside the fragment.
     */
    fun cameraMovingLiveData(): LiveData<Boolean> = botAnimationLiveData

    fun zoomLevelLiveData(): LiveData<Float> = animationZoomLevelLiveData

    fun touchEventsLiveData(): LiveData<MotionEvent> = animationTouchLiveData
}
