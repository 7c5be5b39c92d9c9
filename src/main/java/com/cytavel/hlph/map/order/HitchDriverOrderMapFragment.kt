/*
 * Draws a driver's carpool order on the map and keeps the camera fitted to it. Each new value of
 * the view model's detail live data goes to renderOrder. renderOrder destroys the previous
 * render's markers, overlays, route points and queued actions. From the order model it then works
 * out the driver's route, the current passenger's points and a list of start and end marker
 * actions, and launches refreshRoute once the fragment is resumed. refreshRoute draws the route
 * overlays, runs the queued start actions and then the end actions, may fetch the device location
 * and an ETA route to the current passenger's pickup, and fits the camera to routePoints. The
 * location comes from a suspended continuation that LocationManager listeners feed, with a
 * ten-second timeout.
 */
package com.cytavel.hlph.map.order

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.amap.api.services.route.DrivePath
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.order.driver.HitchDriverOrderDetailModelVM
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.viewkit.util.dp2px
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.Continuation

class HitchDriverOrderMapFragment : VehicleMapFragment() {
    /**
     * Both jobs are cancelled at the start of each render, so a coroutine from an older order
     * cannot add markers or overlays to the lists that were just cleared.
     */
    private var refreshJob: Job? = null
    private var etaJob: Job? = null
    /**
     * The current passenger's pickup point, kept for the ETA. It is reset to null on each render
     * and set only outside map style 2, when a pickup entry belongs to cPaxOrderId.
     */
    private var selfStartLatLng: VehicleLatLng? = null
    /**
     * Positional order is left, top, right, bottom, as updatePadding rebuilds it: 90dp at the
     * sides, 70dp at the top and 366dp at the bottom.
     */
    private var padding = IVehicleMap.Padding(dp2px(90), dp2px(70), dp2px(90), dp2px(366))

    /**
     * Holds every marker the add helpers and showPaxInfo create. renderOrder destroys all of them
     * before it draws again.
     */
    private val markers = ArrayList<IVehicleMarker>(10)
    /**
     * Holds the route overlays drawn by refreshRoute and drawEtaRoute. Each overlay is cleared
     * before the list itself is emptied.
     */
    private val overlays = ArrayList<IVehicleOverlay>(3)
    /**
     * Marker creation is queued here during renderOrder and run in refreshRoute after the route
     * overlays. The current passenger's actions are inserted at index 0 so that they run first.
     */
    private var startRunnables: MutableList<Runnable> = ArrayList()
    private var endRunnables: MutableList<Runnable> = ArrayList()
    /**
     * The points the camera is fitted to. updatePadding skips the fit while fewer than two points
     * are present.
     */
    private val routePoints = LinkedList<VehicleLatLng>()
    /**
     * Scoped to this fragment, so the detail live data lives as long as the fragment.
     */
    private val orderDetailViewModel by lazy {
        ViewModelProviders.of(this).get(HitchDriverOrderDetailModelVM::class.java)
    }

    /**
     * Keyed by passenger order id. renderOrder destroys and removes every entry whose key differs
     * from the order's cPaxOrderId.
     */
    private val userIconMarkerMap by lazy { HashMap<String, IVehicleMarker>() }

    @SuppressLint("InflateParams")
    private fun showEtaInfo(
        driverStartLatLng: VehicleLatLng?,
        cUserStartLatLng: VehicleLatLng?,
        businessIdentify: String,
        mPageId: String
    ) {
        driverStartLatLng?.let {
            cUserStartLatLng?.let {
                etaJob = lifecycleScope.launchWhenResumed {
                    val result = mapDelegate.getVehicleRoute().queryDriveRoute(
                        driverStartLatLng,
                        cUserStartLatLng,
                        null
                    )
                    result.drivePath.firstOrNull()?.let {
                        launch {
                            drawEtaRoute(
                                this@HitchDriverOrderMapFragment,
                                it,
                                driverStartLatLng,
                                cUserStartLatLng
                            )
                        }
                    }

                }
            }
        }
    }

    /**
     * Builds a view-based marker for a passenger. The address is cut by ellipsize to 9 characters
     * plus "...", and a head image is added only when paxHeadImageId is non-zero.
     */
    private fun showPaxInfo(paxPoi: VehiclePoi, paxHeadImageId: Int, upDirection: Boolean) {
        lifecycleScope.launchWhenResumed {

            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.hl_vehicle_hitch_pax_bubble_layout, null)
            // Used both as the insert index of the pointer image and as the direction flag. With
            // upDirection it is 1, so the pointer goes after the first child of paxBubbleMarker;
            // otherwise it is 0, so the pointer goes first and is turned 180 degrees.
            val checkTop = if (upDirection) 1 else 0
            val textView1: TextView = view.findViewById(R.id.textAddress)
            textView1.text = ellipsize(paxPoi.shortAddr, 9)
            val paxBubble = view.findViewById<LinearLayout>(R.id.paxBubble)
            if (paxHeadImageId != 0) {
                val size28 = dp2px(28)
                val headPortrait = ImageView(requireContext())
                headPortrait.setImageResource(paxHeadImageId)
                val start76 = FrameLayout.LayoutParams(size28, size28, Gravity.CENTER_VERTICAL)
                // Index 0 places the head image before the address views in the bubble.
                paxBubble.addView(headPortrait, 0, start76)
            }
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            val markerImage = ImageView(requireContext())
            markerImage.setImageResource(R.drawable.mbc_map_bottom_view)
            if (checkTop == 0) {
                markerImage.rotation = 180f
            }
            val paxBubbleMarker = view.findViewById<LinearLayout>(R.id.paxBubbleMarker)
            paxBubbleMarker.addView(markerImage, checkTop, layoutParams)
            // The vertical value is 1.2 when upDirection is true and -0.2 otherwise, so the bubble
            // sits on the opposite side of the point in each case.
            val desMaker = mapDelegate.getMarkerFactory()
                .createMarker(
                    view,
                    paxPoi.vehicleLatLng,
                    0.5f,
                    if (upDirection) 1.2f else -0.2f, 7f
                )
                .setPosition(paxPoi.vehicleLatLng)
            markers.add(desMaker)
        }
    }


    /** Clears the routes drawn for the order; markers stay. */
    fun hideOverlay() {
        overlays.forEach {
            it.clear()
        }
        // Emptying the list afterwards means renderOrder will not clear these overlays a second
        // time.
        overlays.clear()
    }

    @MainThread
    fun updatePadding(padding: IVehicleMap.Padding) {
        // Cancels any pending onMapTouchUp callback on loopHandler before the fit is done.
        loopHandler.removeCallbacks(onMapTouchUp)
        // This is a reference check. When the stored object itself is passed, as onLoopTick and
        // refreshRoute do, it is kept unchanged. Any other padding has its left and right raised
        // to at least 90dp: a left of 40dp becomes 90dp, while a right of 120dp stays 120dp.
        if (this.padding !== padding) {
            this.padding = IVehicleMap.Padding(
                Math.max(padding.left, dp2px(90)),
                padding.top,
                Math.max(padding.right, dp2px(90)), padding.bottom
            )
        }
        // The fit is deferred until the fragment is resumed, and routePoints is read at that time.
        // Points added later, such as those from drawEtaRoute, are picked up by the next fit.
        lifecycleScope.launchWhenResumed {
            if (routePoints.size >= 2) {
                mapDelegate.getVehicleMap()
                    .zoomToFit(this@HitchDriverOrderMapFragment.padding, *routePoints.toTypedArray())
            }
        }
    }

    override fun onLoopTick() {
        // Re-fits the camera with the current padding on each loop tick.
        updatePadding(padding)
    }

    private fun addDirectionalMarker(poi: VehiclePoi, rightDirection: Boolean) {
        // The anchor value is -0.1 when rightDirection is true and 1.1 otherwise. refreshRoute
        // passes true when the device's longitude is less than the pickup's.
        val desMaker = mapDelegate.getMarkerFactory()
                .createMarker(37, poi, extraData = Bundle().also { bundle ->
                    bundle.putFloat("anchorUValue", if (rightDirection) -0.1f else 1.1f)
                })
            // z-index 9 is the value all passenger markers use, above the 8 default in addMarker.
            desMaker.getOption()?.setZIndex(9f)
            markers.add(desMaker.setPosition(poi.vehicleLatLng))
    }

    /**
     * Type 0 draws a start icon and type 1 an end icon; any other type draws nothing. The index
     * cycles through the three ids, so index 4 gives 4 % 3 = 1, which is 42 for the start and 43
     * for the end.
     */
    private fun addPaxMarker(index: Int, type: Int, poi: VehiclePoi) {
        when (type) {
            0 -> {
                val desMaker = mapDelegate.getMarkerFactory()
                    .createMarker(
                        paxStartIconIds[index % paxStartIconIds.size]
                    )
                desMaker.getOption()?.setZIndex(9f)
                markers.add(desMaker.setPosition(poi.vehicleLatLng))
            }
            1 -> {
                val desMaker = mapDelegate.getMarkerFactory()
                    .createMarker(
                        paxEndIconIds[index % paxEndIconIds.size]
                    )
                desMaker.getOption()?.setZIndex(9f)
                markers.add(desMaker.setPosition(poi.vehicleLatLng))
            }
        }
    }

    /**
     * Places two markers on the same point for the current passenger: one carrying anchorUValue in
     * its extra data and one plain marker. Type 0 is for the pickup and type 1 for the drop-off,
     * and any other type adds nothing.
     */
    private fun addPaxBubbleMarkers(type: Int, poi: VehiclePoi, anchorUValue: Float) {
        when (type) {
            0 -> {
                val desMaker = mapDelegate.getMarkerFactory()
                    .createMarker(
                        36,
                        poi,
                        extraData = Bundle().also { bundle ->
                            bundle.putFloat("anchorUValue", anchorUValue)
                        })
                desMaker.getOption()?.setZIndex(9f)
                markers.add(desMaker.setPosition(poi.vehicleLatLng))
                val desMaker2 = mapDelegate.getMarkerFactory()
                    .createMarker(2)
                desMaker2.getOption()?.setZIndex(9f)
                markers.add(desMaker2.setPosition(poi.vehicleLatLng))
            }
            1 -> {
                val desMaker = mapDelegate.getMarkerFactory()
                    .createMarker(
                        37,
                        poi,
                        extraData = Bundle().also { bundle ->
                            bundle.putFloat("anchorUValue", anchorUValue)
                        })
                desMaker.getOption()?.setZIndex(9f)
                markers.add(desMaker.setPosition(poi.vehicleLatLng))

                val desMaker2 = mapDelegate.getMarkerFactory()
                    .createMarker(3)
                desMaker2.getOption()?.setZIndex(9f)
                markers.add(desMaker2.setPosition(poi.vehicleLatLng))
            }
        }
    }

    /**
     * Type 0 is used for start points and type 1 for end points. The driver's own points keep the
     * default z-index of 8, while other passengers' points are passed -1.
     */
    private fun addMarker(type: Int, latLng: VehicleLatLng, zindex: Float = 8f) {
        when (type) {
            0 -> {
                val desMaker = mapDelegate.getMarkerFactory()
                    .createMarker(22)
                desMaker.getOption()?.setZIndex(zindex)
                markers.add(desMaker.setPosition(latLng))
            }
            1 -> {
                val desMaker = mapDelegate.getMarkerFactory()
                    .createMarker(23)
                desMaker.getOption()?.setZIndex(zindex)
                markers.add(desMaker.setPosition(latLng))
            }
        }
    }

    /**
     * Numbered start and end icons at z-index -1, used when the order has exactly six transport
     * entries. Index 3 wraps around to ids 30 and 31.
     */
    private fun addRouteMarker(index: Int, type: Int, latLng: VehicleLatLng) {
        when (type) {
            0 -> {
                val desMaker = mapDelegate.getMarkerFactory()
                    .createMarker(
                        startIconIds[index % startIconIds.size]
                    )
                desMaker.getOption()?.setZIndex(-1f)
                markers.add(desMaker.setPosition(latLng))
            }
            1 -> {
                val desMaker = mapDelegate.getMarkerFactory()
                    .createMarker(
                        endIconIds[index % endIconIds.size]
                    )
                desMaker.getOption()?.setZIndex(-1f)
                markers.add(desMaker.setPosition(latLng))
            }
        }
    }

    /**
     * The helpers here are static and take the fragment explicitly, reaching its private state
     * through it.
     */
    companion object {
        private var selectedIndex = -1
        // 地图点类型，按序号循环取用
        private val startIconIds = listOf(30, 32, 34)
        private val endIconIds = listOf(31, 33, 35)
        val paxStartIconIds = listOf(40, 42, 44)
        val paxEndIconIds = listOf(41, 43, 45)

        /**
         * The ETA route from the driver to the current passenger's pickup; it stays among the
         * render's overlays, so the next render clears it.
         */
        private suspend fun drawEtaRoute(
            fragment: HitchDriverOrderMapFragment,
            drivePath: DrivePath,
            driverStartLatLng: VehicleLatLng,
            cUserStartLatLng: VehicleLatLng
        ) {
            // The overlay joins the render's overlays, so renderOrder clears it. The two endpoints
            // join routePoints for the next fit.
            fragment.overlays.add(fragment.mapDelegate.getVehicleRoute().drawDrivePath(drivePath))
            fragment.routePoints.add(driverStartLatLng)
            fragment.routePoints.add(cUserStartLatLng)
        }

        /**
         * One render's drawing: the driver's route from its start to its end through the
         * passengers' points (or, without one, the current passenger's open trip), then the queued
         * start and end markers, then the ETA from where the driver is to the current passenger's
         * pickup, and the camera fit.
         */
        private suspend fun refreshRoute(
            fragment: HitchDriverOrderMapFragment,
            subRoute: Boolean,
            cUserStartLatLng: VehicleLatLng?,
            cUserEndLatLng: VehicleLatLng?,
            styleTwo: Boolean,
            driverStartLatLng: VehicleLatLng?,
            driverEndLatLng: VehicleLatLng?,
            driverOrderDetailModel: HitchDriverOrderDetailModel,
            paxPoints: ArrayList<VehicleLatLng>
        ) = with(fragment) {
            val route = mapDelegate.getVehicleRoute()
            // The driver's own route, with every passenger point not in status -1 as a waypoint,
            // takes precedence. Only without it is the current passenger's trip drawn, and then
            // only when subRoute is false.
            if (driverStartLatLng != null && driverEndLatLng != null) {
                overlays.add(route.fetchDriveRoute(driverStartLatLng, driverEndLatLng, paxPoints))
            } else if (!subRoute && cUserStartLatLng != null && cUserEndLatLng != null) {
                overlays.add(route.fetchDriveRoute(cUserStartLatLng, cUserEndLatLng, ArrayList()))
            }
            // Clearing each list after it runs keeps a second call from adding duplicate markers.
            startRunnables.forEach { it.run() }
            startRunnables.clear()
            endRunnables.forEach { it.run() }
            endRunnables.clear()
            val pickup = selfStartLatLng
            // Requires map style other than 2, subRoute false, the model's ETA flag, and a pickup
            // for the current passenger.
            if (!styleTwo && !subRoute && driverOrderDetailModel.isShowEtaInfo && pickup != null) {
                // This call can suspend for up to ten seconds while waiting for a location. A null
                // result skips the device marker and the ETA.
                getCurrentPoi(requireActivity().application)?.let { current ->
                    routePoints.add(current.vehicleLatLng)
                    addDirectionalMarker(current, current.lon < pickup.lng)
                    showEtaInfo(
                        current.vehicleLatLng,
                        pickup,
                        "HitchDriverOrderMapFragment_showEtaInfo_Hitch",
                        ActivityUtils.getTopActivity()?.localClassName ?: ""
                    )
                }
            }
            // Fits at the end of the render, whether or not an ETA was started.
            updatePadding(padding)
        }
    }

    @MainThread
    private suspend fun getCurrentPoi(context: Application): VehiclePoi? {
        // A timeout or any other exception yields null. TimeoutCancellationException is an
        // Exception, so it is caught here as well.
        var location: AMapLocation? = try {
            withTimeout(10000) {
                suspendCancellableCoroutine<AMapLocation?> { continuation ->
                    continuationList.add(continuation)
                    continuation.invokeOnCancellation {
                        continuationList.remove(continuation)
                        if (continuationList.isEmpty()) {
                            LocationManager.getInstance()
                                .removeLocationChangedListener(onLocationChangedListener)
                            LocationManager.getInstance()
                                .removeOnLocationFailListener(onLocationFailListener)
                            LocationManager.getInstance()
                                .stopLocation(HitchDriverOrderMapFragment::class.java.simpleName)
                        }
                    }
                    // If a location is already known, every waiting continuation resumes with it
                    // and locating is stopped. Otherwise the listeners are attached and a location
                    // request is started.
                    LocationManager.getInstance().getCurLocation()?.let {
                        continuationList.forEach { c -> c.resumeWith(Result.success(it)) }
                        continuationList.clear()
                        LocationManager.getInstance()
                            .removeLocationChangedListener(onLocationChangedListener)
                        LocationManager.getInstance()
                            .removeOnLocationFailListener(onLocationFailListener)
                        LocationManager.getInstance()
                            .stopLocation(HitchDriverOrderMapFragment::class.java.simpleName)
                    } ?: run {
                        LocationManager.getInstance().addLocationChangedListener(onLocationChangedListener)
                        LocationManager.getInstance().addOnLocationFailListener(onLocationFailListener)
                        LocationManager.getInstance()
                            .startLocation3(context, HitchDriverOrderMapFragment::class.java.simpleName)
                    }
                }
            }
        } catch (e: Exception) {
            null
        }
        if (location == null) {
            return null
        }
        // When a city code is present the location is used directly. Otherwise the point is
        // reverse-geocoded within a 100 metre radius.
        if (!TextUtils.isEmpty(location.cityCode)) {// 正常地址
            return VehiclePoi(
                0.0,
                0.0,
                location.longitude,
                location.latitude,
                location.address,
                location.poiName,
                location.cityCode,
                location.city,
                location.adCode,
                location.district
            )
        }
        val geocodeResult = HLMapLbsManager.getReGeoAddress(
            context,
            HLReGeoCodeQuery().also {
                it.appKey = "YOUR_APP_KEY"
                it.secretKey = "YOUR_SECRET_KEY"
                it.reGeoQueryType = "regeo_query_type_gd"
                it.point = HLLatLonPoint(location.latitude, location.longitude)
                it.radius = 100f
                it.businessIdentify = "HitchDriverOrderMapFragment_getCurLocation_Hitch"
                it.pageId = ActivityUtils.getTopActivity()?.localClassName ?: ""
                it.layLonType = "autonavi"
            }
        )
        val reGeoAddress = geocodeResult?.reGeoAddress
        return if (reGeoAddress != null) {
            // Prefers the address of the first nearby POI and falls back to the formatted address.
            // With no geocode result, the method returns null.
            val address = reGeoAddress.pois.firstOrNull()?.address ?: reGeoAddress.formatAddress
            VehiclePoi(
                0.0, 0.0, location.longitude, location.latitude,
                address, reGeoAddress.formatAddress,
                reGeoAddress.cityCode, reGeoAddress.cityName,
                reGeoAddress.adCode, reGeoAddress.district
            )
        } else null
    }

    /**
     * Null or empty input gives "". With a textLength of 9, "abcdefghijk" becomes "abcdefghi...",
     * while a text of 9 characters or fewer is returned as it is.
     */
    private fun ellipsize(content: String?, textLength: Int) =
        content?.run {
            if (content.isEmpty()) {
                ""
            } else {
                if (content.length > textLength) {
                    "${content.substring(0, textLength)}..."
                } else {
                    content
                }
            }
        } ?: run {
            ""
        }

    /**
     * A copy-on-write set, so forEach walks a snapshot while invokeOnCancellation removes entries.
     */
    internal val continuationList by lazy { CopyOnWriteArraySet<Continuation<AMapLocation?>>() }

    /**
     * Created lazily once, so the same instance is both added and removed from LocationManager.
     */
    internal val onLocationChangedListener: LocationSource.OnLocationChangedListener by lazy {
        newOnLocationChangedListener(this)
    }

    internal val onLocationFailListener: LocationManager.OnLocationFailListener by lazy {
        newOnLocationFailListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks the map for the location once the fragment is resumed.
        lifecycleScope.launchWhenResumed {
            mapDelegate.getVehicleMap().getLocation()
        }
        // Each value posted to the live data renders the order again from scratch.
        orderDetailViewModel.getDetailLiveData().observe(this) {
            loopHandler.removeCallbacks(onMapTouchUp)
            renderOrder(it)
        }
    }

    override fun onDestroy() {
        // Removes both listeners and stops locating under the same tag getCurrentPoi uses.
        LocationManager.getInstance().removeLocationChangedListener(onLocationChangedListener)
        LocationManager.getInstance().removeOnLocationFailListener(onLocationFailListener)
        LocationManager.getInstance().stopLocation(HitchDriverOrderMapFragment::class.java.simpleName)
        super.onDestroy()
    }

    @MainThread
    fun refreshOrderDetail(hitchDriverOrderDetailModel: HitchDriverOrderDetailModel) {
        lifecycleScope.launchWhenCreated {
            orderDetailViewModel.getDetailLiveData().value?.let {
                if (hitchDriverOrderDetailModel != it) {
                    orderDetailViewModel.getDetailLiveData().value = hitchDriverOrderDetailModel
                }
            } ?: run {
                orderDetailViewModel.getDetailLiveData().value = hitchDriverOrderDetailModel
            }
        }
    }

    private fun renderOrder(driverOrderDetailModel: HitchDriverOrderDetailModel) {
        //移除无用图标
        userIconMarkerMap.filter {
            // Keeps only the marker of the current passenger order.
            !TextUtils.equals(driverOrderDetailModel.cPaxOrderId, it.key)
        }.let {
            it.values.forEach {
                it.destroy()
            }
            it.keys.forEach {
                userIconMarkerMap.remove(it)
            }
        }
        selfStartLatLng = null
        markers.forEach {
            it.destroy()
        }
        markers.clear()
        overlays.forEach {
            it.clear()
        }
        overlays.clear()

        routePoints.clear()
        // Cancels the previous render's refreshRoute and ETA work before new state is built.
        refreshJob?.cancel()
        etaJob?.cancel()
        startRunnables.clear()
        endRunnables.clear()

        var driverStartLatLng: VehicleLatLng? = null
        var driverEndLatLng: VehicleLatLng? = null
        var cUserStartLatLng: VehicleLatLng? = null
        var cUserEndLatLng: VehicleLatLng? = null
        var subRoute = false
        val paxPoints = ArrayList<VehicleLatLng>(6)
        when (driverOrderDetailModel.driverOrderStatus) {
            // Only statuses 10, 20 and 25 draw the driver's own start and end. Any zero latitude
            // or longitude discards both points, so refreshRoute falls back to the passenger
            // route.
            10, 20, 25 -> {
                driverStartLatLng = driverOrderDetailModel.startPoi?.vehicleLatLng
                driverEndLatLng = driverOrderDetailModel.endPoi?.vehicleLatLng
                val startLatLng = driverStartLatLng
                val endLatLng = driverEndLatLng
                if (startLatLng != null && endLatLng != null &&
                    startLatLng.lng != 0.0 && startLatLng.lat != 0.0 && endLatLng.lat != 0.0 &&
                    endLatLng.lng != 0.0
                ) {
                    routePoints.add(endLatLng)
                    addMarker(1, endLatLng)
                    routePoints.add(startLatLng)
                    addMarker(0, startLatLng)
                } else {
                    driverStartLatLng = null
                    driverEndLatLng = null
                }
            }
        }
        // dropIndex numbers the other passengers when the order is full, and pickupIndex numbers
        // all passengers in style 2.
        var dropIndex = 0
        var pickupIndex = 0
        // 订单数量为6时按序号显示乘客上下车点
        val fullTransport = driverOrderDetailModel.transportOrder.size == 6
        // Style 2 draws numbered markers for every passenger and skips both the current
        // passenger's route and the ETA.
        val styleTwo = driverOrderDetailModel.mapStyle == 2
        driverOrderDetailModel.transportOrder.forEach { transportOrderModel ->
            //0是上车,1是下车
            when (transportOrderModel.transportType) {
                1 -> {
                    // A passenger id missing from paxOrderDetailList skips the entry without
                    // drawing anything.
                    driverOrderDetailModel.paxOrderDetailList[transportOrderModel.paxOrderId]?.let { paxOrderDetail ->
                        val endLatLng = paxOrderDetail.endPoi?.vehicleLatLng
                        if (endLatLng != null) {
                            // 状态为-1的乘客点不加入paxPoints
                            if (paxOrderDetail.paxOrderStatus != -1) {
                                paxPoints.add(endLatLng)
                            }
                            routePoints.add(endLatLng)
                            // Records the current passenger's drop-off outside style 2, for the
                            // fallback route.
                            if (!styleTwo && transportOrderModel.paxOrderId == driverOrderDetailModel.cPaxOrderId) {
                                cUserEndLatLng = endLatLng
                            }
                        }
                    }
                }
                0 -> {
                    driverOrderDetailModel.paxOrderDetailList[transportOrderModel.paxOrderId]?.let { paxOrderDetail ->
                        val wrapperPaxStartPoi = paxOrderDetail.startPoi?.vehicleLatLng
                        if (wrapperPaxStartPoi != null) {
                            if (-1 != paxOrderDetail.paxOrderStatus) {
                                paxPoints.add(wrapperPaxStartPoi)
                            }
                            routePoints.add(wrapperPaxStartPoi)
                        } else {
                            // Without a pickup point no markers are queued for this passenger.
                            return@forEach
                        }
                        if (styleTwo) {
                            // The index is copied into a val so the lambda keeps the value it had
                            // when it was queued: the first pickup gets 0 and the second gets 1.
                            val currentDropIndex = pickupIndex
                            startRunnables.add {
                                addPaxMarker(currentDropIndex, 0, paxOrderDetail.startPoi)
                            }
                            endRunnables.add {
                                addPaxMarker(currentDropIndex, 1, paxOrderDetail.endPoi)
                            }
                            pickupIndex++
                            return@forEach
                        }
                        if (transportOrderModel.paxOrderId == driverOrderDetailModel.cPaxOrderId) {
                            // Statuses -1 and 60 set subRoute, which suppresses both the fallback
                            // route and the ETA.
                            subRoute =
                                paxOrderDetail.paxOrderStatus == -1 || paxOrderDetail.paxOrderStatus == 60
                            cUserStartLatLng = wrapperPaxStartPoi
                            selfStartLatLng = wrapperPaxStartPoi
                            startRunnables.add(0) {
                                addPaxBubbleMarkers(
                                    0,
                                    paxOrderDetail.startPoi,
                                    if (paxOrderDetail.startPoi.lon < paxOrderDetail.endPoi.lon) 0f else 1f
                                )
                            }
                            endRunnables.add(0) {
                                addPaxBubbleMarkers(
                                    1,
                                    paxOrderDetail.endPoi,
                                    if (paxOrderDetail.startPoi.lon < paxOrderDetail.endPoi.lon) 1f else 0f
                                )
                            }
                            return@forEach
                        }
                        val paxStartLatLng = paxOrderDetail.startPoi.vehicleLatLng
                        val paxEndLatLng = paxOrderDetail.endPoi.vehicleLatLng
                        // When the order has exactly six transport entries, the other passengers
                        // get numbered icons instead of the plain start and end markers.
                        if (fullTransport) {
                            val currentDropIndex = dropIndex
                            startRunnables.add {
                                addRouteMarker(currentDropIndex, 0, paxStartLatLng)
                            }
                            endRunnables.add {
                                addRouteMarker(currentDropIndex, 1, paxEndLatLng)
                            }
                            dropIndex++
                            return@forEach

                        }
                        // Other passengers get the plain start and end markers at z-index -1.
                        startRunnables.add {
                            addMarker(0, paxStartLatLng, -1f)
                        }
                        endRunnables.add {
                            addMarker(1, paxEndLatLng, -1f)
                        }

                    }
                }
            }
        }

        // refreshRoute waits for the resumed state and reads all the lists this method has just
        // filled.
        refreshJob = lifecycleScope.launchWhenResumed {
            refreshRoute(
                this@HitchDriverOrderMapFragment,
                subRoute,
                cUserStartLatLng,
                cUserEndLatLng,
                styleTwo,
                driverStartLatLng,
                driverEndLatLng,
                driverOrderDetailModel,
                paxPoints
            )
        }
    }
}
