/*
 * Places a pin with a text bubble at the map centre and keeps its text, spinner and arrow in step
 * with recommendation status events from the map view model. It also times those events and
 * reports them through RecommendUbt. onViewCreated reads the launch Args, adds the anchor and
 * subscribes to location. Depending on useNewRecommend it then subscribes to either the new or the
 * old status and poi LiveData. Once resumed, it either moves to a passed coordinate or resets and
 * restarts recommendation. The timing fields are shared by the lifecycle callbacks, the location
 * observer and both status handlers: the first request result sends a one-off load report, and
 * later results send one move report per recorded move.
 */
package com.cytavel.mapeco.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.utils.parseDoubleOrDefault
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapeco.EcoVmFactory
import com.cytavel.mapeco.main.vm.EcoMainMapVm
import com.cytavel.mapeco.main.vm.IEcoMainMap
import com.cytavel.mapeco.main.vm.IEcoMainMapPrivate
import com.cytavel.mapeco.main.vm.NewEcoMainMapVm
import com.cytavel.mapeco.ubt.EcoMapUbt
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.recommend.utils.MapABUtil
import com.cytavel.recommend.utils.RecommendUbt
import com.cytavel.vehiclemap.component.anchor.VehicleAnchorEco
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.poi.VehicleRecommendConfig
import com.cytavel.vehiclemap.util.HLRecConverter
import java.io.Serializable
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Open so subclasses can override setBubbleText and supply their own anchor through setAnchor;
 * everything else is driven by the lifecycle callbacks below.
 */
open class EcoMainMapFragment : VehicleMapFragment() {
    /**
     * The anchor state values match what the code writes into anchorState: 1 while dragging or
     * loading, 2 when no poi was found, 3 when a poi is shown.
     */
    companion object {
        // 大头针状态
        const val ANCHOR_STATE_MOVING = 1

        const val ANCHOR_STATE_NO_POI = 2

        const val ANCHOR_STATE_POI = 3

        /**
         * Extra key under which locationReceiver expects a Serializable VehiclePoi; broadcasts
         * without it, or with another type, are ignored.
         */
        const val EXTRA_START_LOCATION = "HL_START_LOCATION_EXTRA_KEY"

        //用于取其它页面传递过来的位置信息
        const val ACTION_START_LOCATION_CHANGE = "HL_ACTION_START_LOCATION_CHANGE"

        /**
         * Key in the fragment arguments where onViewCreated looks for an Args instance.
         */
        const val EXTRA_ARGS = "HL_ARGS"

        const val FROM_MAP = 2  //地图点击派发

        const val FROM_RECOMMEND = 1 //推荐派发

        const val FROM_GEOCODE = 2 //正常派发

        const val FROM_RELOCATE = 3 //重新定位派发
    }

    /**
     * Launch parameters for this fragment. lat and lng are text that onViewCreated parses; an
     * empty, unparseable or zero value makes the fragment reset and start recommending instead of
     * moving to the point.
     */
    internal class Args : Serializable {
        var mapBusiness: Int? = null
        var mapStyle: Int? = null
        var lat: String = ""
        var lng: String = ""
    }

    /**
     * Set in onCreate and used as the zero point of the exposure timings.
     */
    private var createTime: Long = 0
    /**
     * Time of the latest user or map event before the first request report; onResume shifts it
     * forward by the paused span so background time is not counted in requestTime - lastEventTime.
     */
    private var lastEventTime: Long = 0
    /**
     * Time of the first location fix; forced back to 0 when isAbNewRec is set, and the reports
     * then send 0 for the locate offset.
     */
    private var firstLocateTime: Long = 0L
    /**
     * Gap between the last event and the first fix, e.g. lastEventTime 2,000 and first fix at
     * 2,600 give 600.
     */
    private var locateDelay: Long = 0

    /**
     * firstLocated makes the first-fix block run once; requestReported makes the load timing
     * report go out once per fragment instance.
     */
    private var firstLocated = false
    private var requestTime: Long = 0
    private var requestReported = false

    /**
     * Paired with resumeTime to measure how long the fragment was paused.
     */
    private var pauseTime: Long = 0
    private var resumeTime: Long = 0

    /**
     * Kind of the last recorded move, written only through setMovingType; it picks the reason code
     * of the hot spot report.
     */
    private var isMovePoi = false
    private var isMoving = false
    private var isRelocate = false

    /**
     * A move report is sent only when lastMoveTime differs from lastReportedMoveTime, so each
     * recorded move is reported at most once.
     */
    private var lastMoveTime: Long = 0
    private var lastReportedMoveTime: Long = 0

    /**
     * Read in onCreate; it relaxes the condition for the first timing report and clears the
     * first-fix timing.
     */
    private var isAbNewRec = false

    /**
     * poi查找的Job
     */
    private var poiJob: Job? = null

    /**
     * Sent with bubble click reports so the click can be tied to what the bubble showed.
     */
    protected var anchorState: Int = 0

    /**
     * 是否新推荐中心
     */
    private val useNewRecLazy = lazy {
        // Evaluated on first access and cached, so the choice of view model class and LiveData set
        // is fixed for the fragment's life.
        MapABUtil.isUseNewHLRecInEco(appContext)
    }

    val useNewRecommend: Boolean
        get() = useNewRecLazy.value

    /**
     * 是否新推荐中心
     */
    val isNewRecommend: Boolean
        get() = useNewRecommend

    /*
    是否为首次进入
    */
    private var firstEnter = false

    /**
     * 用户主动关闭定位权限
     */
    private var noPermission: Boolean = false

    /**
     * Null when the arguments held no Args, which sends the start-up coroutine down the reset
     * path.
     */
    private var args: Args? = null

    private var anchorView: VehicleAnchorEco? = null
    /**
     * Read-only view of the anchor for subclasses; setAnchor replaces the instance that all status
     * handlers update.
     */
    protected val anchor: VehicleAnchorEco?
        get() = anchorView

    private var locationJob: Job? = null

    /**
     * Registered in onCreate for ACTION_START_LOCATION_CHANGE and unregistered in onDestroy, so it
     * is live for the whole fragment lifetime, not just while visible.
     */
    private val locationReceiverLazy = lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val vehiclePoi =
                    intent?.getSerializableExtra(EXTRA_START_LOCATION) as? VehiclePoi ?: return
                // Cancelling the previous pending job means that when several broadcasts arrive
                // while paused, only the latest poi is selected on resume.
                locationJob?.cancel()
                locationJob = lifecycleScope.launchWhenResumed {
                    (mapVm as IEcoMainMap).selectPoi(vehiclePoi)
                }
            }
        }
    }

    private val locationReceiver: BroadcastReceiver
        get() = locationReceiverLazy.value

    private val appContextLazy = lazy {
        // Throws if first touched while detached; the first access is in onCreate, where the
        // fragment is attached.
        context!!.applicationContext
    }

    private val appContext: Context
        get() = appContextLazy.value

    /**
     * "biz_carpool" makes the start-up coroutine ignore any passed coordinate.
     */
    var bizType: String = "biz_eco"

    /**
     * The view model is scoped to this fragment and built by EcoVmFactory around mapDelegate; both
     * classes must implement IEcoMainMapPrivate, and also IEcoMainMap for asMainMap and the
     * receiver cast.
     */
    private val mapVmLazy: Lazy<IEcoMainMapPrivate> = lazy {
        ViewModelProviders.of(
            this@EcoMainMapFragment, EcoVmFactory(
                mapDelegate
            )
        ).get(if (useNewRecommend) NewEcoMainMapVm::class.java else EcoMainMapVm::class.java) as IEcoMainMapPrivate
    }

    /**
     * 地图VM
     */
    protected val mapVm: IEcoMainMapPrivate
        get() = mapVmLazy.value

    init {
        setMapBusiness2(2)
    }

    protected fun setAnchor(anchor: VehicleAnchorEco?) {
        this.anchorView = anchor
    }

    /**
     * Exposes the same view model instance through its public interface.
     */
    fun asMainMap(): IEcoMainMap {
        return mapVm as IEcoMainMap
    }

    /**
     * 添加大头针
     */
    private fun addAnchorView() {
        //添加自定义大头针View
        anchorView = VehicleAnchorEco(activity!!).also {
            // Centred horizontally and placed directly above the view with id vehicle_map_center.
            contentLayout.addView(it, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ABOVE, R.id.vehicle_map_center)
            })
        }
        contentLayout.requestLayout()
        // Starts with the arrow hidden and the loading text, until a status or poi replaces them.
        anchorView?.setArrowVisible(false)
        val initMsg = getString(R.string.map_load_oncar_addr)
        setBubbleText(initMsg, "")
        // Pushes the poi now held by the anchor into poiLiveData and logs the click; the last
        // argument carries shortAddr only when it equals longAddr, otherwise empty.
        anchorView?.bubbleContainer?.setOnClickListener {
            mapVm.poiLiveData.value = (anchor as VehicleAnchorEco).vehiclePoi
            anchor?.vehiclePoi?.let {
                EcoMapUbt.startBubbleClick(
                    it,
                    1,
                    anchorState,
                    if (it.shortAddr == it.longAddr) it.shortAddr else ""
                )
            }
        }
    }

    /**
     * Status handler for the new recommendation path; each status takes exactly one branch of the
     * when.
     */
    private fun onGeocodeStatus(status: HLIVehicleGeocode.RecommendSpotStatus) {
        when (status) {
            // Without permission, the bubble is hidden rather than showing an error text.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION -> {
                anchorView?.stopLoading()
                anchorView?.hideBubble()
            }
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_LOCATION_LOAD_FAIL -> {
                anchorView?.stopLoading()
                val failMsg = getString(R.string.map_load_poi_failed)
                setBubbleText(failMsg, "")
            }
            // Any load start ends the first-entry phase, so later drags show the near-road text.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING -> {
                anchorView?.startLoading()
                firstEnter = false
            }
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL,
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS -> {
                anchorView?.stopLoading()
                anchorView?.bubbleContainer?.visibility = View.VISIBLE

            }
            // Records a relocate and its time so the next request result reports reason 3.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_RELOCATE -> {
                setMovingType(false, false, true)
                lastMoveTime = System.currentTimeMillis()
            }
            // Records a move to a poi so the next request result reports reason 1.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVE_POI -> {
                setMovingType(false, true, false)
                lastMoveTime = System.currentTimeMillis()
            }
            // The first result after launch produces the load timing reports; every later result
            // is handled as a hot spot action for the last recorded move.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS,
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL -> {
                if (!requestReported) {
                    requestTime = System.currentTimeMillis()
                    // Needs a first fix, or the A/B flag, before reporting; otherwise only
                    // lastEventTime moves and the next result tries again. Example: createTime
                    // 1,000, first fix 1,400, result 2,500 report 1,500 total and 400 to locate.
                    if ((firstLocateTime != 0L || isAbNewRec) && requestTime != 0L) {
                        RecommendUbt.reportExposeTimingBasic(
                            (requestTime - createTime).toInt(),
                            2,
                            if (firstLocateTime != 0L) (firstLocateTime - createTime).toInt() else 0,
                            firstLocateTime,
                            requestTime,
                            createTime
                        )
                        // The wait is measured from the last event, e.g. lastEventTime 2,200 and
                        // result 2,500 give 300; result code 1 is success, 2 is failure.
                        RecommendUbt.reportRecommendLoad(
                            2,
                            firstLocateTime,
                            requestTime,
                            lastEventTime,
                            (requestTime - lastEventTime).toInt(),
                            locateDelay.toInt(),
                            if (status == HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) {
                                1
                            } else {
                                2
                            }
                        )
                        requestReported = true
                    } else {
                        lastEventTime = System.currentTimeMillis()
                    }
                } else {
                    // Reason 1 wins over 3 when both flags are set; the flags are cleared
                    // afterwards so the next move starts clean.
                    if (lastMoveTime != 0L && lastMoveTime != lastReportedMoveTime) {
                        val now = System.currentTimeMillis()
                        val result = if (status == HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) {
                            1
                        } else {
                            2
                        }
                        val reason = when {
                            isMovePoi -> 1
                            isRelocate -> 3
                            else -> 2
                        }
                        RecommendUbt.reportHotSpotAction(
                            2,
                            reason,
                            lastMoveTime,
                            now,
                            result
                        )
                        lastReportedMoveTime = lastMoveTime
                        setMovingType(false, false, false)
                    }
                }
            }
            // Re-applies the recommend config with isRecommendEnabled for both fields on each drag
            // and drop.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING,
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVED -> {
                mapVm.setRecommendConfig(
                    VehicleRecommendConfig(
                        mapVm.isRecommendEnabled(), mapVm.isRecommendEnabled()
                    )
                )
                // While dragging with move recommendation on, the bubble shows a hint and the
                // arrow is hidden; before the first report, the drag also becomes the last event.
                if (status == HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING && mapVm.isMoveRecommend()) {
                    anchorState = 1
                    val msg =
                        if (firstEnter) getString(R.string.map_load_oncar_addr) else getString(R.string.map_move_near_road)
                    anchorView?.setArrowVisible(false)
                    setBubbleText(msg, "")
                    setMovingType(true, isRelocate = false, isMovePoi = false)
                    lastMoveTime = System.currentTimeMillis()
                    if (!requestReported) {
                        lastEventTime = lastMoveTime
                    }
                }
            }
            // Final get results only stop the spinner and reveal the bubble; the bubble content
            // comes from onPoiSelected.
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS,
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_FAIL -> {
                anchorView?.stopLoading()
                anchorView?.bubbleContainer?.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * Status handler for the old path. The checks are separate ifs, not a when, so one status can
     * pass several of them, and the final block runs for every status other than location loading
     * and location failure.
     */
    private fun onVehicleGeocodeStatus(status: IVehicleGeocode.RecommendSpotStatus) {
        if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION) {
            anchorView?.hideBubble()
            // Only ever set to true here, so once permission is refused the spinner stays
            // suppressed for this fragment instance.
            noPermission = true
        }
        if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_LOCATION_LOADING) {
            if (noPermission) {
                anchorView?.stopLoading()
            } else {
                anchorView?.startLoading()
            }
        } else if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_LOCATION_LOAD_FAIL) {
            anchorView?.stopLoading()
            val failMsg = getString(R.string.map_load_poi_failed)
            setBubbleText(failMsg, "")
        } else {
            // The timing and move reporting below mirror onGeocodeStatus.
            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING) {
                firstEnter = false
            }
            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_RELOCATE) {
                setMovingType(false, false, true)
                lastMoveTime = System.currentTimeMillis()
            }
            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVE_POI) {
                setMovingType(false, true, false)
                lastMoveTime = System.currentTimeMillis()
            }
            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS
                || status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL) {
                if (!requestReported) {
                    requestTime = System.currentTimeMillis()
                    if ((firstLocateTime != 0L || isAbNewRec) && requestTime != 0L) {
                        RecommendUbt.reportExposeTimingBasic(
                            (requestTime - createTime).toInt(),
                            2,
                            if (firstLocateTime != 0L) (firstLocateTime - createTime).toInt() else 0,
                            firstLocateTime,
                            requestTime,
                            createTime
                        )
                        RecommendUbt.reportRecommendLoad(
                            2,
                            firstLocateTime,
                            requestTime,
                            lastEventTime,
                            (requestTime - lastEventTime).toInt(),
                            locateDelay.toInt(),
                            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) {
                                1
                            } else {
                                2
                            }
                        )
                        requestReported = true
                    } else {
                        lastEventTime = System.currentTimeMillis()
                    }
                } else {
                    if (lastMoveTime != 0L && lastMoveTime != lastReportedMoveTime) {
                        val now = System.currentTimeMillis()
                        val result = if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS) {
                            1
                        } else {
                            2
                        }
                        val reason = when {
                            isMovePoi -> 1
                            isRelocate -> 3
                            else -> 2
                        }
                        RecommendUbt.reportHotSpotAction(
                            2,
                            reason,
                            lastMoveTime,
                            now,
                            result
                        )
                        lastReportedMoveTime = lastMoveTime
                        setMovingType(false, false, false)
                    }
                }
            }
            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING || status == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVED) {
                mapVm.setRecommendConfig(
                    VehicleRecommendConfig(
                        mapVm.isRecommendEnabled(), mapVm.isRecommendEnabled()
                    )
                )
            }
            if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING && mapVm.isMoveRecommend()) {
                setMovingType(true, false, false)
                lastMoveTime = System.currentTimeMillis()
                if (!requestReported) {
                    lastEventTime = lastMoveTime
                }
            }
            // With recommendation on, anchorState becomes 1 for any status reaching this block,
            // not only for drags.
            if (mapVm.isRecommendEnabled()) {
                anchorState = 1
                if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING) {
                    if (noPermission) {
                        anchorView?.stopLoading()
                    } else {
                        anchorView?.startLoading()
                        val msg =
                            if (firstEnter) getString(R.string.map_load_oncar_addr) else getString(
                                R.string.map_move_near_road
                            )
                        setBubbleText(msg, "")
                        anchorView?.setArrowVisible(false)
                    }
                } else {
                    anchorView?.stopLoading()
                    // Drags after the first entry show the near-road hint instead of a spinner.
                    if (status == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING && !firstEnter && mapVm.isRecommendEnabled()) {
                        anchorView?.setArrowVisible(false)
                        val msg = getString(R.string.map_move_near_road)
                        setBubbleText(msg, "")
                    }
                }
            }
        }
    }

    /**
     * 选择了一个（可用或不可用）的Poi
     */
    private fun onPoiSelected(poi: VehiclePoi?) {
        // Cancelling first means a slow checkFunction call for an older poi cannot overwrite a
        // newer one. The first-entry phase also ends here.
        poiJob?.cancel()
        firstEnter = false
        if (poi != null) {
            poiJob = lifecycleScope.launch {
                // A missing checkFunction counts as open; the result is passed to setBubbleText as
                // hasStation.
                val isOpen = mapVm.checkFunction?.invoke(poi.cityCode) ?: true
                anchorState = 3
                // The extra title appears only for recommended points.
                val title = if(poi.recommend) getString(R.string.map_nice_oncar_point) else ""
                anchor?.setArrowVisible(true)
                setBubbleText(poi.shortAddr, title, isOpen)
                // Stored last; the bubble click sends this poi to poiLiveData.
                anchor?.vehiclePoi = poi
            }
        } else {
            // No poi: the arrow stays visible without a bubble.
            anchorState = 2
            anchorView?.setArrowVisible(true)
            anchorView?.hideBubble()
        }
    }

    /**
     * Overwrites all three flags on each call; calling with no arguments clears them.
     */
    private fun setMovingType(moving: Boolean = false, isMovePoi: Boolean = false, isRelocate: Boolean = false) {
        isMoving = moving
        this.isRelocate = isRelocate
        this.isMovePoi = isMovePoi
    }

    /**
     * 设置气泡文案
     */
    open fun setBubbleText(
            bubbleText: String,
            bubbleDes: String,
            hasStation: Boolean = true,
            isAnim: Boolean = true
    ) {
        // The base version shows only the text and description; hasStation and isAnim matter only
        // to overrides.
        anchorView?.showBubble(bubbleText, bubbleDes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any status can arrive, so all timing differences start from here.
        createTime = System.currentTimeMillis()
        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(locationReceiver, IntentFilter(ACTION_START_LOCATION_CHANGE))
        // Starts location following one second after the first resume; launchWhenResumed pauses
        // the wait while not resumed.
        lifecycleScope.launchWhenResumed {
            delay(1000)
            mapDelegate.getMapLocationFollowManager().startFollowing()
        }

        context?.let {
            // Uses the A/B helper from mapcommon, not the recommend one imported above.
            isAbNewRec = com.cytavel.mapcommon.util.MapABUtil.isAbFeatureEnabled(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the registration in onCreate with the same application context and receiver.
        LocalBroadcastManager.getInstance(appContext)
            .unregisterReceiver(locationReceiver)
    }


    override fun onPause() {
        pauseTime = System.currentTimeMillis()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        // Skips the first resume, when no pause has happened; e.g. paused at 10,000 and resumed at
        // 13,000 moves lastEventTime forward by 3,000.
        if (pauseTime != 0L) {
            lastEventTime += (resumeTime - pauseTime)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An Args without mapStyle makes the fragment write vehicle_map_type 1 into its own
        // arguments bundle.
        arguments?.run {
            val argsData = this[EXTRA_ARGS]
            if (argsData is Args) {
                if (argsData.mapStyle == null) {
                    putInt("vehicle_map_type", 1)
                }
            }
            args = argsData as? Args
        }
        addAnchorView()
        // The cast throws if the map provider is not VehicleMapGD.
        val provider = (mapDelegate.getVehicleMap() as VehicleMapGD)
        // Only the first fix is timed; later fixes are ignored by this observer.
        provider.observeLocation(viewLifecycleOwner) { latLng ->
            if (!firstLocated) {
                firstLocateTime = System.currentTimeMillis()
                firstLocated = true
                if (isAbNewRec) {
                    locateDelay = 0
                    firstLocateTime = 0
                } else {
                    locateDelay = firstLocateTime - lastEventTime
                }
            }
        }

        // Each change of the location-enabled flag counts as a new event once the fragment is
        // resumed.
        provider.myLocationEnabledLiveData.observe(
            viewLifecycleOwner,
            Observer<Boolean> { _ ->
                lifecycleScope.launchWhenResumed {
                    lastEventTime = System.currentTimeMillis()
                }
            })

        // The new path casts the raw status to the HL type and converts the HL poi to a
        // VehiclePoi, so both paths feed the same onPoiSelected.
        if (isNewRecommend) {
            mapVm.geocodeStatusLiveData.observe(viewLifecycleOwner, Observer {
                onGeocodeStatus(it as HLIVehicleGeocode.RecommendSpotStatus)
            })
            mapVm.recommendPoiLiveData.observe(viewLifecycleOwner, Observer { poi ->
                onPoiSelected(poi?.let { HLRecConverter.toVehiclePoi(poi) })
            })
        } else {
            mapVm.vehicleStatusLiveData.observe(viewLifecycleOwner, ::onVehicleGeocodeStatus)
            mapVm.vehiclePoiLiveData.observe(viewLifecycleOwner, ::onPoiSelected)
        }

        anchorView?.bubbleContainer?.setOnClickListener {
            mapVm.poiLiveData.value = (anchor as VehicleAnchorEco).vehiclePoi
            anchor?.vehiclePoi?.let {
                EcoMapUbt.startBubbleClick(
                    it,
                    1,
                    anchorState,
                    if (it.shortAddr == it.longAddr) it.shortAddr else ""
                )
            }
        }

        // 有传入的经纬度时先定位到该点，否则重新开始推荐
        lifecycleScope.launchWhenResumed {
            // Each case without a usable coordinate falls back to reset followed by
            // startRecommend, in that order.
            if ("biz_carpool" == bizType || args == null) {
                mapVm.reset()
                mapVm.startRecommend()
                return@launchWhenResumed
            }

            if (args!!.lat.isEmpty()) {
                mapVm.reset()
                mapVm.startRecommend()
                return@launchWhenResumed
            }

            if (args!!.lng.isEmpty()) {
                mapVm.reset()
                mapVm.startRecommend()
                return@launchWhenResumed
            }

            // A parse failure and a real zero both give 0.0, so either one takes the fallback
            // path.
            val lat = parseDoubleOrDefault(args!!.lat, 0.0)
            val lng = parseDoubleOrDefault(args!!.lng, 0.0)
            if (lat != 0.0 && lng != 0.0) {
                val vehicleLatLng = VehicleLatLng(lat, lng)
                // The location is set first, and the move follows 50 ms later.
                mapVm.setLocation(vehicleLatLng)
                delay(50)
                mapVm.moveToLocation(vehicleLatLng)
            } else {
                mapVm.reset()
                mapVm.startRecommend()
            }
        }
    }

    override fun onMapReady() {

    }

}
