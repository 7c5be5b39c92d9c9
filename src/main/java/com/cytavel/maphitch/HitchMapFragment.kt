/*
 * Hosts a child map fragment and overlays an anchor view whose bubble shows a recommended pick-up
 * spot. isReady() returns a lazily read feature flag that picks one of two paths for the
 * fragment's lifetime: the hlGeocode path (IRecommendPoi, onHlStatusChanged, observeSelectPoi) or
 * the vehicleGeocode path (VehiclePoi, onVehicleStatusChanged, onVehiclePoiChanged).
 * onActivityCreated wires the map, the anchor and the chosen geocode; once resumed it awaits the
 * location and starts recommendations, whose status and POI LiveData then drive the anchor.
 * Selection calls write a status and a POI into those same LiveData, and needAttachRecommend
 * carries address text across to the next POI callback. Timing fields track start, first request,
 * last change and pause spans, and feed RecommendUbt exposure and hot-spot reports.
 */
package com.cytavel.maphitch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.recommend.utils.MapABUtil
import com.cytavel.recommend.utils.RecommendUbt
import com.cytavel.vehiclemap.component.anchor.IVehicleAnchor
import com.cytavel.vehiclemap.component.anchor.VehicleAnchor
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.HLRecConverter
import com.cytavel.vehiclemap.util.MapUtils
import com.cytavel.vehiclemap.util.getApp
import kotlinx.coroutines.delay
import com.cytavel.mapcommon.util.MapABUtil as MapCommonABUtil

class HitchMapFragment : Fragment(), IHitchMap {
    /**
     * Set when onActivityCreated finishes wiring the geocode; the exposure report measures its
     * durations from here.
     */
    private var startTime = 0L
    /**
     * Set by the first location callback and zeroed there when haveAb is true; a zero value with
     * haveAb false postpones the exposure report.
     */
    private var firstRequestTime = 0L
    private var isRequested = false
    /**
     * Time of the latest map change, used as the base for the load duration; onResume moves it
     * forward by the time spent paused.
     */
    private var lastChangeTime = 0L
    /**
     * Gap between lastChangeTime and the first location callback, or 0 when haveAb is true; it is
     * reported through reportRecommendLoad.
     */
    private var maxDeviation = 0L
    private var pauseTime = 0L
    private var resumeTime = 0L
    private var endTime = 0L
    /**
     * Once true, later request results produce hot-spot reports instead of the one-off exposure
     * report.
     */
    private var exposeReported = false
    /**
     * isReq, isChange and isSet are written together by setReportFlags, and the request-result
     * branches read them to pick the report's source code.
     */
    private var isReq = false
    private var isChange = false
    private var isSet = false
    /**
     * Move time most recently included in a hot-spot report; comparing it with localMapMoveTime
     * means each recorded move is reported at most once.
     */
    private var mapMoveTime = 0L
    /**
     * Time of the latest user-driven move (drag, list pick or return to location); 0 until the
     * first such move.
     */
    private var localMapMoveTime = 0L
    /**
     * Feature flag read in onCreate; it stays false if there is no context at that point.
     */
    private var haveAb = false
    private var mapFragment: VehicleMapFragment? = null
    private var vehicleMap: IVehicleMap? = null
    private var vehicleGeocode: IVehicleGeocode? = null
    private var hlGeocode: HLIVehicleGeocode? = null
    private var hlLatLng: IRecommendPoi? = null
    private var hlStatus: HLIVehicleGeocode.RecommendSpotStatus? = null

    // 是否使用新逻辑的推荐点
    private val useNewRec by lazy {
        // Read once, on the first isReady() call, so the path chosen stays fixed for as long as
        // the fragment lives.
        MapABUtil.isUseNewHLRecInHitch(getApp().applicationContext)
    }
    /**
     * HL-path counterpart of pendingRecommendPoi; its addresses are copied onto the next
     * IRecommendPoi when needAttachRecommend is set.
     */
    private var latLngBean: IRecommendPoi? = null
    /**
     * Status and POI LiveData returned by the vehicle geocode's initRecommendSpot; null when no
     * geocode was available.
     */
    private var bubbleMoved: Pair<MutableLiveData<IVehicleGeocode.RecommendSpotStatus>, MutableLiveData<VehiclePoi?>?>? =
        null

    /**
     * Assigned in onActivityCreated before any observer is registered, so the status and POI
     * callbacks always find it initialised.
     */
    private lateinit var vAnchor: IVehicleAnchor

    /**
     * Listener from setPoiSelectedListener, called with the current point when the bubble is
     * clicked on either path.
     */
    private var mDatum: ((VehiclePoi?) -> Unit)? = null
    private var currentPoi: VehiclePoi? = null
    /**
     * Last handled vehicle status; a repeated value is ignored, so the anchor and the reports
     * react only to changes.
     */
    private var lastStatus: IVehicleGeocode.RecommendSpotStatus? = null
    /**
     * Set when a selection will not move the map, so the next incoming POI takes its address text
     * from the pending point.
     */
    private var needAttachRecommend: Boolean = false
    private var pendingRecommendPoi: VehiclePoi? = null
    /**
     * One of the STYLE_* values, or 0 when the arguments lack the key (Bundle.getInt defaults to
     * 0); it stays null before onActivityCreated.
     */
    private var mapStyle: Int? = null
    /**
     * True from onActivityCreated until the first POI arrives; while it is true, mLoadingText
     * shows the initial text instead of the loading text.
     */
    private var justEnter = false
    private val bizName = "biz_hitch"

    /**
     * 初始化推荐上车点
     */
    private suspend fun initRecommendSpot(latLng: VehicleLatLng?) {
        // With no geocode, bubbleMoved is cleared and nothing is observed, so the anchor keeps its
        // initial bubble.
        vehicleGeocode ?: run {
            bubbleMoved = null
            return
        }
        // A null latLng falls back to awaiting the map's own location; if that also yields null,
        // null is passed on.
        bubbleMoved = vehicleGeocode!!.initRecommendSpot(
            latLng ?: vehicleMap?.awaitLocation()?.let {
                VehicleLatLng(it.latitude, it.longitude)
            },
        )
        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        bubbleMoved?.first?.observe(viewLifecycleOwner) { status -> onVehicleStatusChanged(status) }
        bubbleMoved?.second?.observe(viewLifecycleOwner) { poi -> onVehiclePoiChanged(poi) }
    }

    /**
     * Recentres the map on the user first (moveToHere with false), then suspends until a location
     * is available; returns null without a map.
     */
    private suspend fun getLocAndMoveMap(): IRecommendLatLng? {
        setMapVisibleSuspend(false)
        return vehicleMap?.awaitLocation()?.let {
            VehicleLatLng(it.latitude, it.longitude)
        }
    }

    private fun onVehicleAnchorClick(v: View) {
        // The listener gets currentPoi even when it is null, e.g. before any POI has arrived.
        mDatum?.invoke(currentPoi)
        if (mapStyle == STYLE_NEW) {
            // isSje is true for every status except load success and load fail, including when the
            // LiveData holds null.
            val isSje = getRecommendSpotStatus()?.value.let {
                it != IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS &&
                    it != IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL
            }
            HitchMapUbt.trackHomepageBubble(currentPoi, isSje)
        }
    }

    private fun onVehicleStatusChanged(status: IVehicleGeocode.RecommendSpotStatus?) {
        // Repeated emissions of the same status are dropped, so loading and reporting steps run
        // once per change.
        if (lastStatus == status) return
        lastStatus = status
        when (status) {
            IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS,
            IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL -> {
                vAnchor.stopLoading()
                vAnchor.setArrowVisible(true)
            }

            IVehicleGeocode.RecommendSpotStatus.STATUS_ZOOMED -> {
            }

            IVehicleGeocode.RecommendSpotStatus.STATUS_ZOOMING -> {
            }

            // A drag hides the arrow and shows the loading text; it counts as a user change only
            // while a recommendation is running.
            IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING -> {
                vAnchor.setArrowVisible(false)
                vAnchor.showBubble(mLoadingText)
                val already = vehicleGeocode?.isRecommendRunning() == true
                if (already) {
                    setReportFlags(isChange = true)
                    val moveTime = System.currentTimeMillis()
                    localMapMoveTime = moveTime
                    // Before the first exposure report, each drag also restarts the load-duration
                    // baseline.
                    if (!exposeReported) {
                        lastChangeTime = moveTime
                    }
                }
            }

            IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVED -> {
            }

            IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING -> {
                vAnchor.startLoading()
            }

            // A request result sends the exposure report the first time it can; after that it
            // sends at most one hot-spot report per recorded move.
            IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS,
            IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL -> {
                if (!exposeReported) {
                    endTime = System.currentTimeMillis()
                    // Example: haveAb is false and no location callback has happened, so
                    // firstRequestTime is 0; only lastChangeTime is refreshed and exposeReported
                    // stays false, so the next result tries again.
                    if ((firstRequestTime == 0L && !haveAb) || endTime == 0L) {
                        lastChangeTime = System.currentTimeMillis()
                    } else {
                        // Example: startTime 1000, firstRequestTime 1300 and endTime 2500 report a
                        // total of 1500 and a first-request offset of 300; with haveAb true the
                        // offset becomes -1000 because firstRequestTime is 0.
                        RecommendUbt.reportExposeTimingBasic(
                            (endTime - startTime).toInt(),
                            3,
                            (firstRequestTime - startTime).toInt(),
                            firstRequestTime,
                            endTime,
                            startTime,
                        )
                        // Result code: 1 for request success, 2 for request fail.
                        val i =
                            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) {
                                1
                            } else {
                                2
                            }
                        // Load duration is endTime minus lastChangeTime; with lastChangeTime 1200
                        // and endTime 2500 it reports 1300.
                        RecommendUbt.reportRecommendLoad(
                            1,
                            firstRequestTime,
                            endTime,
                            lastChangeTime,
                            (endTime - lastChangeTime).toInt(),
                            maxDeviation.toInt(),
                            i,
                        )
                        exposeReported = true
                    }
                } else {
                    // Skips the report when no move was recorded or this move was already
                    // reported.
                    if (localMapMoveTime != 0L && localMapMoveTime != mapMoveTime) {
                        val reportTime = System.currentTimeMillis()
                        val i =
                            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) {
                                1
                            } else {
                                2
                            }
                        // Source code: 1 after a list pick (moveTo), 3 after a return to location
                        // (showUserLocation), 2 otherwise, e.g. a drag.
                        val from = if (isReq) {
                            1
                        } else if (isSet) {
                            3
                        } else {
                            2
                        }
                        RecommendUbt.reportHotSpotAction(
                            1,
                            from,
                            (localMapMoveTime),
                            reportTime,
                            i,
                        )
                        // Marks this move as reported and clears all three flags, so a later
                        // result without a new move sends nothing.
                        mapMoveTime = localMapMoveTime
                        setReportFlags()
                    }
                }
            }

            IVehicleGeocode.RecommendSpotStatus.STATUS_IDLE -> {
                vAnchor.stopLoading()
            }

            else -> {
                vAnchor.stopLoading()
            }
        }
    }

    /**
     * These getters read resources on every access through requireContext, so they need the
     * fragment to be attached; STYLE_OLD selects the older texts and every other value, null
     * included, selects the newer ones.
     */
    private val mRecommendTitleRes: String
        get() {
            return if (mapStyle != STYLE_OLD)
                requireContext().resources.getString(R.string.map_hitch_poi_recommend)
            else requireContext().resources.getString(R.string.map_hitch_poi_recommend_old)
        }
    private val mInitPoiText: String
        get() = if (mapStyle != STYLE_OLD)
            requireContext().resources.getString(R.string.map_hitch_poi_init)
        else requireContext().resources.getString(R.string.map_hitch_poi_init_old)
    /**
     * While justEnter is true the initial text is used, so the first load does not show the
     * loading wording.
     */
    private val mLoadingText: String
        get() {
            return if (justEnter) mInitPoiText
            else if (mapStyle != STYLE_OLD)
                requireContext().resources.getString(R.string.map_hitch_poi_loading)
            else requireContext().resources.getString(R.string.map_hitch_poi_loading_old)
        }

    /**
     * 观察上车点变化
     */
    private fun onVehiclePoiChanged(poi: VehiclePoi?) {
        // The first POI ends the entry phase, so later loading bubbles use the loading text.
        justEnter = false
        // After a selection that did not move the map, the pending point's addresses replace those
        // of the incoming POI; each falls back to an empty string when there is no pending point.
        if (needAttachRecommend) {
            poi?.apply {
                shortAddr = pendingRecommendPoi?.shortAddr ?: ""
                longAddr = pendingRecommendPoi?.longAddr ?: ""
            }
            needAttachRecommend = false
        }
        currentPoi = poi
        // Anchor updates wait until the fragment is resumed; a POI that arrives while paused is
        // applied on resume.
        lifecycleScope.launchWhenResumed {
            vAnchor.setVehiclePoi(poi)
            // A null POI shows the failure text; the recommend tag appears only when the POI is
            // flagged as recommended.
            vAnchor.showBubble(
                poi?.shortAddr ?: getString(R.string.map_hitch_poi_failed),
                if (poi?.recommend == true) mRecommendTitleRes else null,
            )
        }
    }

    private fun onHlStatusChanged(status: HLIVehicleGeocode.RecommendSpotStatus) {
        // Same deduplication as the vehicle path, tracked separately in hlStatus.
        if (hlStatus == status) {
            return
        }
        hlStatus = status
        when (status) {
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_IDLE -> {
                vAnchor.stopLoading()
            }

            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING -> {
                vAnchor.startLoading()
            }

            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS,
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL -> {
                vAnchor.stopLoading()
                vAnchor.setArrowVisible(true)
                // Load results also make the bubble container visible again, since other HL
                // statuses can hide the bubble.
                vAnchor.getBubbleContainer()?.visibility = View.VISIBLE
            }

            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING -> {
                // On this path a drag counts as a user change whenever hlGeocode reports enabled;
                // otherwise the bubble and the timing are left untouched.
                if (hlGeocode?.isEnabled() == true) {
                    vAnchor.setArrowVisible(false)
                    vAnchor.showBubble(mLoadingText)
                    val already = hlGeocode?.isEnabled() == true
                    if (already) {
                        setReportFlags(isChange = true)
                        val moveTime = System.currentTimeMillis()
                        localMapMoveTime = moveTime
                        if (!exposeReported) {
                            lastChangeTime = moveTime
                        }
                    }
                }
            }

            // Without permission the loading stops and the bubble is hidden, not shown with a
            // failure text.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION -> {
                vAnchor.stopLoading()
                vAnchor.hideBubble()
            }

            HLIVehicleGeocode.RecommendSpotStatus.STATUS_LOCATION_LOAD_FAIL -> {
                vAnchor.stopLoading()
                // An empty tag is passed with the failure text.
                vAnchor.showBubble(getString(R.string.map_hitch_poi_failed), "")
            }

            // Same reporting rules as the vehicle path: the exposure report first, then at most
            // one hot-spot report per recorded move.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS,
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL -> {
                if (!exposeReported) {
                    endTime = System.currentTimeMillis()
                    if ((firstRequestTime == 0L && !haveAb) || endTime == 0L) {
                        lastChangeTime = System.currentTimeMillis()
                    } else {
                        RecommendUbt.reportExposeTimingBasic(
                            (endTime - startTime).toInt(),
                            3,
                            (firstRequestTime - startTime).toInt(),
                            firstRequestTime,
                            endTime,
                            startTime,
                        )
                        val i =
                            if (status == HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) {
                                1
                            } else {
                                2
                            }
                        RecommendUbt.reportRecommendLoad(
                            1,
                            firstRequestTime,
                            endTime,
                            lastChangeTime,
                            (endTime - lastChangeTime).toInt(),
                            maxDeviation.toInt(),
                            i,
                        )
                        exposeReported = true
                    }
                } else {
                    if (localMapMoveTime != 0L && localMapMoveTime != mapMoveTime) {
                        val reportTime = System.currentTimeMillis()
                        val i =
                            if (status == HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) {
                                1
                            } else {
                                2
                            }
                        val from = if (isReq) {
                            1
                        } else if (isSet) {
                            3
                        } else {
                            2
                        }
                        RecommendUbt.reportHotSpotAction(
                            1,
                            from,
                            (localMapMoveTime),
                            reportTime,
                            i,
                        )
                        mapMoveTime = localMapMoveTime
                        setReportFlags()
                    }
                }
            }

            // Get results only stop the loading and reveal the bubble; the arrow is left as it is.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_FAIL,
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS -> {
                vAnchor.stopLoading()
                vAnchor.getBubbleContainer()?.visibility = View.VISIBLE
            }

            else -> {
            }
        }
    }

    private fun onHlAnchorClick(view: View) {
        // The current HL point is converted to a VehiclePoi so the listener gets the same type on
        // both paths; it is null when no point has arrived.
        val poi = hlLatLng?.let {
            HLRecConverter.toVehiclePoi(it)
        }
        mDatum?.invoke(poi)
        if (mapStyle == STYLE_NEW) {
            // isSje is true for every HL status except load fail and load success, including when
            // the LiveData holds null.
            val isSje = getHitchRecommendSpotStatus()?.value.let {
                it != HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL &&
                    it != HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
            }
            HitchMapUbt.trackHomepageBubble(poi, isSje)
        }
    }

    /**
     * Only the first location callback counts. Example: lastChangeTime 1200 and a callback at 1300
     * give maxDeviation 100; with haveAb true, both values become 0.
     */
    private fun onRequestStarted(
        num: IRecommendLatLng?,
    ) {
        if (!isRequested) {
            firstRequestTime = System.currentTimeMillis()
            isRequested = true
            if (haveAb) {
                maxDeviation = 0
                firstRequestTime = 0
            } else maxDeviation = firstRequestTime - lastChangeTime
        }
    }
    /**
     * Same first-callback logic, registered on the HL path.
     */
    private fun onRequestStarted2(
        num: IRecommendLatLng?,
    ) {
        if (!isRequested) {
            firstRequestTime = System.currentTimeMillis()
            isRequested = true
            if (haveAb) {
                maxDeviation = 0
                firstRequestTime = 0
            } else maxDeviation = firstRequestTime - lastChangeTime
        }
    }

    /**
     * Each emission of the my-location-enabled LiveData resets the change baseline once the
     * fragment is resumed; the value itself is ignored.
     */
    private fun onVehicleMapReady(isReady: Boolean?) {
        lifecycleScope.launchWhenResumed {
            lastChangeTime = System.currentTimeMillis()
        }
    }
    private fun onMapReady(isReady: Boolean?) {
        lifecycleScope.launchWhenResumed {
            lastChangeTime = System.currentTimeMillis()
        }
    }

    /**
     * HL mirror of onVehiclePoiChanged, using latLngBean as the address source and converting the
     * point for the anchor.
     */
    private fun observeSelectPoi(poi: IRecommendPoi?) {
        justEnter = false
        if (needAttachRecommend) {
            poi?.apply {
                shortAddr = latLngBean?.shortAddr ?: ""
                longAddr = latLngBean?.longAddr ?: ""
            }
            needAttachRecommend = false
        }
        hlLatLng = poi
        lifecycleScope.launchWhenResumed {
            vAnchor.setVehiclePoi(
                poi?.let {
                    HLRecConverter.toVehiclePoi(poi)
                },
            )
            val title = poi?.shortAddr ?: getString(R.string.map_hitch_poi_failed)
            val tag = if (poi?.recommend == true) mRecommendTitleRes else null
            vAnchor.showBubble(
                title,
                tag,
            )
        }
    }

    /**
     * 初始化新逻辑的推荐上车点并观察其变化
     */
    private fun observeHlRecommend(latLng: IRecommendLatLng?) {
        // A null hlGeocode leaves both LiveData unobserved; the observers are tied to the view
        // lifecycle.
        val pair = hlGeocode?.initRecommendSpot(latLng)
        pair?.first?.observe(viewLifecycleOwner) { status ->
            onHlStatusChanged(status)
        }
        pair?.second?.observe(viewLifecycleOwner) { poi ->
            observeSelectPoi(poi)
        }
    }

    /**
     * 选择指定上车点
     * fromList:是否在上车点列表选择
     */
    private fun selectPoi(vehicle: VehiclePoi, fromList: Boolean) {
        // Following stops before any move, so the selection is not overridden by location
        // tracking.
        mapFragment?.stopFollowing()
        if (!fromList) {
            moveToPoi(vehicle)
            return
        }
        // Forcing load success stops the loading and shows the arrow before the point arrives.
        if (isReady()) {
            getHitchRecommendSpotStatus()?.value =
                HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
        } else {
            getRecommendSpotStatus()?.value =
                IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
        }
        // A missing map centre gives Float.MAX_VALUE, which is treated as far and takes the move
        // branch.
        val distance = vehicleMap?.getCenter()?.let {
            MapUtils.calculateDistance(it, VehicleLatLng(vehicle.lat, vehicle.lon))
        }
            ?: Float.MAX_VALUE
        // Far (more than 1 as computed by MapUtils) hands the point to the geocode and moves the
        // map; near means the map will not move, so the point is written straight into the POI
        // LiveData and its addresses are attached on arrival.
        if (distance > 1f) {
            if (isReady()) {
                hlGeocode?.selectRecommendPoi(
                    HLRecConverter.toRecommendPoi(vehicle),
                )
            } else {
                vehicleGeocode?.selectRecommendPoi(vehicle)
            }
            needAttachRecommend = false
            vehicleMap?.moveTo(VehicleLatLng(vehicle.lat, vehicle.lon), false)
        } else {
            needAttachRecommend = true
            if (isReady()) {
                latLngBean = HLRecConverter.toRecommendPoi(vehicle)
                getRecommendPoiLiveData()?.value = latLngBean
            } else {
                pendingRecommendPoi = vehicle
                getPoiLiveData()?.value = vehicle
            }
        }
    }

    /**
     * Runs after onCreateView, so the inflated view holds the fragMap child fragment and the
     * flAnchor container.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        justEnter = true
        if (isReady()) {
            // STYLE_OLD is used only when arguments is null; non-null arguments without the key
            // give 0, which selects the default VehicleAnchor below.
            mapStyle = arguments?.getInt(STYLE_ARG_KEY) ?: STYLE_OLD
            mapFragment =
                childFragmentManager.findFragmentById(R.id.fragMap) as VehicleMapFragment
            // Map type 1 is used only for STYLE_NEW, 0 for every other style.
            mapFragment?.arguments = Bundle().apply {
                putInt("vehicle_map_type", if (mapStyle != STYLE_NEW) 0 else 1)
                putInt("key_map_business", 1)
            }
            vehicleMap = mapFragment?.getVehicleMap()
            vehicleMap?.observeLocation(this, ::onRequestStarted2)
            vehicleMap?.getMyLocationEnabledLiveData()
                ?.observe(this, ::onVehicleMapReady)
            val geocode = mapFragment!!.getRecommendGeocode()
            // Non-new styles get only spot colours; STYLE_NEW also gets a stroke colour, a point
            // icon and a visible area.
            geocode.spotOptions.apply {
                if (mapStyle != STYLE_NEW) {
                    fillColor = ContextCompat.getColor(getApp(), R.color.hitch_color_0b82f1)
                    strokeColor = ContextCompat.getColor(getApp(), R.color.hitch_color_44a5ff)
                } else {
                    fillColor = ContextCompat.getColor(getApp(), R.color.hitch_color_0b82f1)
                    strokeColor = ContextCompat.getColor(getApp(), R.color.map_color_149f90)
                    icon = BitmapDescriptorFactory.fromResource(
                        R.mipmap.map_recommend_point,
                    )
                    isVisible = true
                }
            }
            hlGeocode = geocode
            // Start of exposure timing, taken after the map and geocode are wired.
            startTime = System.currentTimeMillis()
            // Very-old and old styles get their own anchor views; any other value, including 0,
            // uses VehicleAnchor.
            vAnchor = when (mapStyle) {
                STYLE_VERY_OLD -> VehicleAnchorVeryOld(requireContext())
                STYLE_OLD -> VehicleAnchorOld(
                    requireContext(),
                )

                else -> VehicleAnchor(requireContext())
            }
            (view?.findViewById<View>(R.id.flAnchor) as FrameLayout).addView(vAnchor as View)
            // The anchor starts without an arrow and shows the initial text until the first status
            // or POI arrives.
            vAnchor.setArrowVisible(false)
            vAnchor.showBubble(mInitPoiText)
            vAnchor.getBubbleContainer()?.setOnClickListener { onHlAnchorClick(it) }
            // Deferred to resume: recentres, awaits the location, then starts HL recommendations
            // from it.
            lifecycleScope.launchWhenResumed {
                val latLng = getLocAndMoveMap()
                observeHlRecommend(latLng)
            }
        } else {
            mapStyle = arguments?.getInt(STYLE_ARG_KEY) ?: STYLE_OLD

            val fragment =
                childFragmentManager.findFragmentById(R.id.fragMap) as VehicleMapFragment
            mapFragment = fragment
            fragment.arguments = Bundle().apply {
                putInt("vehicle_map_type", if (mapStyle != STYLE_NEW) 0 else 1)
                putInt("key_map_business", 1)
            }
            val vm = fragment.getVehicleMap()
            vehicleMap = vm
            // Vehicle path: the first location callback and the my-location-enabled changes feed
            // the same timing fields as on the HL path.
            vm?.observeLocation(this, ::onRequestStarted)
            vehicleMap?.getMyLocationEnabledLiveData()?.observe(this, ::onMapReady)
            val vg = fragment.getVehicleGeocode()
            vg.getRecommendSpotOptions().apply {
                if (mapStyle != STYLE_NEW) {
                    textColor(ContextCompat.getColor(getApp(), R.color.hitch_color_0b82f1))
                    breatheCircleColor(ContextCompat.getColor(getApp(), R.color.hitch_color_44a5ff))
                } else {
                    textColor(ContextCompat.getColor(getApp(), R.color.hitch_color_0b82f1))
                    breatheCircleColor(ContextCompat.getColor(getApp(), R.color.map_color_149f90))
                    dotIcon(
                        BitmapDescriptorFactory.fromResource(
                            R.mipmap.map_recommend_point,
                        ),
                    )
                    areaVisible(true)
                }
            }
            vehicleGeocode = vg
            startTime = System.currentTimeMillis()
            vAnchor = when (mapStyle) {
                STYLE_VERY_OLD -> VehicleAnchorVeryOld(requireContext())
                STYLE_OLD -> VehicleAnchorOld(
                    requireContext(),
                )

                else -> VehicleAnchor(requireContext())
            }
            (view?.findViewById<View>(R.id.flAnchor) as FrameLayout).addView(vAnchor as View)
            vAnchor.setArrowVisible(false)
            vAnchor.showBubble(mInitPoiText)
            vAnchor.getBubbleContainer()?.setOnClickListener { onVehicleAnchorClick(it) }
            // Vehicle path start: recentres, awaits the location, waits 50 ms, then starts
            // recommendations from that location.
            lifecycleScope.launchWhenResumed {
                setMapVisibleSuspend(false)
                // Get current location and initialize recommended pick-up spots
                val latLng = vehicleMap?.awaitLocation()?.let {
                    VehicleLatLng(it.latitude, it.longitude)
                }
                delay(50)
                initRecommendSpot(latLng)
            }
        }
    }

    /**
     * Delegates to moveToHere with the flag; it does nothing before the map is wired.
     */
    override suspend fun setMapVisibleSuspend(visible: Boolean) {
        vehicleMap?.moveToHere(visible)
    }

    override fun moveToLatLng(latLng: VehicleLatLng) {
        vehicleMap?.moveTo(latLng)
    }

    /**
     * Marks loading as done, clears the current recommendation, stores the point for both paths,
     * moves the map, and then emits the point so the next POI callback attaches its addresses.
     */
    override fun moveToPoi(poi: VehiclePoi) {
        if (isReady()) {
            getHitchRecommendSpotStatus()?.value =
                HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
        } else {
            getRecommendSpotStatus()?.value =
                IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
        }
        hideCenterBubble()
        needAttachRecommend = true
        pendingRecommendPoi = poi
        latLngBean = HLRecConverter.toRecommendPoi(poi)
        vehicleMap?.moveTo(VehicleLatLng(poi.lat, poi.lon), false)
        if (isReady()) {
            getRecommendPoiLiveData()?.value = latLngBean
        } else {
            getPoiLiveData()?.value = poi
        }
    }

    /**
     * Flags the request as a list pick and stamps the move time before selecting, so the next
     * request result reports source 1.
     */
    override fun moveTo(item: VehiclePoi, clickFromRecPoiList: Boolean) {
        setReportFlags(isReq = true)
        localMapMoveTime = System.currentTimeMillis()
        selectPoi(item, clickFromRecPoiList)
    }

    override fun setPoiSelectedListener(listener: (VehiclePoi?) -> Unit) {
        mDatum = listener
    }

    /**
     * Returns the lazily read feature flag; true selects the hlGeocode path everywhere in this
     * class.
     */
    override fun isReady(): Boolean {
        return useNewRec
    }

    /**
     * Only false does anything: it clears the vehicle recommendation and releases hlGeocode.
     */
    override fun setLegacyMode(show: Boolean) {
        if (show) return
        vehicleGeocode?.clearRecommend()
        hlGeocode?.release()
    }

    override fun getGeocode(): IVehicleGeocode? {
        return vehicleGeocode
    }

    /**
     * Same selection as moveTo but without setting report flags or the move time.
     */
    override fun moveToOther(item: VehiclePoi, clickFromRecPoiList: Boolean) {
        selectPoi(item, clickFromRecPoiList)
    }

    /**
     * Returns mapStyle, which is null before onActivityCreated.
     */
    override fun getMarkerCount(): Int? {
        return mapStyle
    }

    override fun refreshMap() {
        mapFragment?.startFollowing()
    }

    /**
     * Recentres the map once the fragment is resumed.
     */
    override fun clearOverlays() {
        lifecycleScope.launchWhenResumed { vehicleMap?.moveToHere() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            haveAb = MapCommonABUtil.isAbFeatureEnabled(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_hitch_map, container, false)
    }

    /**
     * Flags the move as a return to location (source 3) and stamps its time before recentring.
     */
    override fun showUserLocation() {
        setReportFlags(isSet = true)
        localMapMoveTime = System.currentTimeMillis()
        clearOverlays()
    }

    fun clearState() {
    }

    /**
     * Clears the vehicle recommendation and releases hlGeocode, whichever of them exists.
     */
    override fun hideCenterBubble() {
        vehicleGeocode?.clearRecommend()
        hlGeocode?.release()
    }

    override fun getRecommendSpotStatus(): MutableLiveData<IVehicleGeocode.RecommendSpotStatus>? {
        return vehicleGeocode?.getRecommendSpotStatus()
    }

    override fun getPoiLiveData(): MutableLiveData<VehiclePoi?>? {
        return vehicleGeocode?.getRecommendPoi()
    }

    /**
     * Null when the map is not a VehicleMapGD.
     */
    override fun getVehicleMap(): VehicleMapGD? {
        return vehicleMap as? VehicleMapGD
    }

    override fun getHitchGeocode(): HLIVehicleGeocode? {
        return hlGeocode
    }

    override fun getHitchRecommendSpotStatus(): MutableLiveData<HLIVehicleGeocode.RecommendSpotStatus>? {
        return hlGeocode?.status
    }

    override fun getRecommendPoiLiveData(): MutableLiveData<IRecommendPoi>? {
        return hlGeocode?.recommendPoi
    }

    /**
     * Both geocodes are nulled after stopping, so later calls through this class do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        vehicleGeocode?.pauseRecommend()
        vehicleGeocode = null
        hlGeocode?.release()
        hlGeocode = null
    }

    override fun onPause() {
        // The pause time is kept until onResume, which uses it to shift the change baseline.
        pauseTime = System.currentTimeMillis()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        // Time spent paused is added to lastChangeTime. Example: pause at 5000 and resume at 8000
        // add 3000; pauseTime is not reset, so each resume uses the latest pause.
        if (pauseTime != 0L) {
            lastChangeTime += resumeTime - pauseTime
        }
    }

    /**
     * 记录推荐点请求的触发来源（地图拖动、列表选择、回到定位），供埋点区分
     */
    private fun setReportFlags(isChange: Boolean = false, isReq: Boolean = false, isSet: Boolean = false) {
        // Every call overwrites all three flags, so arguments left out are cleared and at most one
        // flag is true after a call.
        this.isChange = isChange
        this.isSet = isSet
        this.isReq = isReq
    }

    /**
     * STYLE_NEW_MAP has the same value as STYLE_NEW, so the two compare equal.
     */
    companion object {
        const val STYLE_ARG_KEY = "hitch_map_style"
        const val STYLE_VERY_OLD = 1
        const val STYLE_OLD = 2
        const val STYLE_NEW = 3
        const val STYLE_NEW_MAP = 3
        const val ANCHOR_TYPE_VERY_OLD = 1
        const val ANCHOR_TYPE_OLD = 2
        const val ANCHOR_TYPE_NEW = 3
    }
}
