/*
 * Runs in-app navigation for an order: the base navigation activity supplies a navi fragment, and
 * this activity layers an order-detail fragment over it, forwards interface calls to the navi
 * fragment, and turns passenger route addresses into waypoint markers. onCreate reads the launch
 * extras into fields and hands them to the view model. initView then shows either a map-choice bar
 * (status 10 with an external navigation app available) or the detail fragment right away; order
 * detail updates may create that fragment later. Navi LiveData observers feed ETA, route and
 * arrival events back into the detail fragment. Waypoint lists are built in a coroutine once the
 * activity is resumed, filtered through an OrderWaypointsManager, and labelled; a per-wayId cache
 * tracks which tags changed.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.messagepush.getDriverNaviPageUri
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.entity.HitchWaypointTagEntity
import com.cytavel.hitch.business.order.details.newdriver.entity.PlayTTSEvent
import com.cytavel.hitch.business.order.details.newdriver.listenorderinnavi.ui.action.ListenOrderInNaviUIAction
import com.cytavel.hitch.business.order.details.newdriver.listenorderinnavi.viewmodel.ListenOrderInNaviViewModel
import com.cytavel.hitch.business.order.details.newdriver.view.DriverMapSelectRouteView
import com.cytavel.hitch.business.order.details.newdriver.view.HitchWaypointTagView
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchDriverMapOrderDetailViewModel
import com.cytavel.hitch.business.publish.view.HitchChooseMapDialog
import com.cytavel.hitch.business.report.AmapDriverLocationManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.toJsonString
import com.cytavel.hitch_eco_common.business.wayPoints.OrderWaypointsManager
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.map.navigator.drive.HLCarNaviBaseActivity
import com.cytavel.map.navigator.model.HLNaviWaypointModel
import com.cytavel.map.navigator.model.HelloNaviPoi
import com.cytavel.map.navigator.model.NaviMarkerConfig
import com.cytavel.map.navigator.model.NaviOverviewOption
import com.cytavel.map.navigator.model.ProgressMarkerConfig
import com.cytavel.map.sctx.dri.HLNaviDataManager
import com.cytavel.map.sctx.dri.model.HLSCTXDriOrderEntity
import com.cytavel.mapbundle.LocationManager
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.vehicle.ext.getIntExtraOrDefault
import com.cytavel.vehicle.ext.immersionBar
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivityForResult
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements IHitchDriverMapOrderDetail mostly by delegating to getNaviFragment(), so each of
 * those calls does nothing while that fragment is absent.
 */
@ExperimentalCoroutinesApi
class HitchDriverMapOrderDetailActivity :
    HLCarNaviBaseActivity(),
    IHitchDriverMapOrderDetail {
    /**
     * Replaced in onCreate by the serialized intent extra; stays an empty entity when the extra is
     * missing or of another type.
     */
    private var navigationEntity: HitchMapNavigationEntity = HitchMapNavigationEntity()
    /**
     * -1 when launched without key_order_status; the rest of the class compares it against 10 to
     * 50.
     */
    private var orderStatus: Int = -1
    private var navigationOrderStatus: Int = 0
    /**
     * Comes from key_has_start_address; when true, onCreate does not pause trip sharing, and the
     * view model and the map dialog are told there is a start address.
     */
    private var needCheckFirstArrival: Boolean = false
    private var fromRoute: Boolean = false
    /**
     * Copied once from navigationEntity in onCreate; sd() chooses its tracking keys by whether it
     * is empty.
     */
    private var packageId: String = ""
    /**
     * True when no navigation category is available apart from the one excluded package name;
     * evaluated on first use only, so it does not change while the activity lives.
     */
    private val isSimpleMode by lazy {
        VehicleNaviCategoryManager.getNaviCategories().firstOrNull { it.isAvailable(this)
            && it.getPackageName() != "com.syvoro.easybike"
        } == null
    }

    /**
     * Set from key_need_resume_sctx; together with fromRoute it decides whether onDestroy resumes
     * trip sharing.
     */
    private var needResumeSctx: Boolean = false

    private var sourcePaxJourneyGuid: String = ""

    private var isDepartureScene: Boolean = false
    /**
     * Set in initView to the view View.inflate returns for the map-choice layout, which is then
     * searched for simpleChooseNavigation.
     */
    private var chooseMapBox: View? = null
    private var mapFragment: HitchDriverMapOrderDetailFragment? = null
    /**
     * Adds a full-size FrameLayout with id driverMapOrderDetailContainer to the navi root, shows
     * the detail fragment in it and starts loading order detail. initView calls it directly, or
     * later from its detail observer, which calls it only while mapFragment is null.
     */
    private fun initMapFragment() {
        // Sets RESULT_OK as soon as the detail fragment appears, so the caller of launch receives
        // that result.
        setResult(Activity.RESULT_OK)
        val container = findViewById<FrameLayout>(
            R.id.hl_car_navi_activity
        )
        val containerParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val layout = FrameLayout(this)
        layout.tag = "mapFragmentTag"
        layout.id = R.id.driverMapOrderDetailContainer
        // The container must be attached before showFragment, which places the fragment by this
        // id.
        container.addView(layout, containerParams)
        mapFragment =
            FragmentManagementUtil.showFragment(
                this,
                supportFragmentManager,
                R.id.driverMapOrderDetailContainer,
                HitchDriverMapOrderDetailFragment::class.java,
                HitchDriverMapOrderDetailFragment::class.java.simpleName,
                null,
                true
            ) as HitchDriverMapOrderDetailFragment?
        viewModel.loadOrderDetail(navigationEntity.driverJourneyGuid, navigationEntity.currentPaxJourneyGuid)
        // launchWhenResumed suspends the block until the lifecycle is resumed and cancels it on
        // destroy, so refresh starts only on a visible page.
        lifecycleScope.launchWhenResumed {
            viewModel.startOrderRefresh()
            viewModel.observeLifecycle(this@HitchDriverMapOrderDetailActivity)
        }
        // Runs after mapFragment is assigned, so the margin branches that check mapFragment see
        // the fragment.
        updateOverviewMargin()
    }

    override fun clearNaviRoutes() {
        getNaviFragment()?.clearRoutes()
    }

    override fun stopNavigation() {
        getNaviFragment()?.stopNavi()
    }

    override fun changeViewMode(viewMode: Int) {
        getNaviFragment()?.setViewMode(viewMode)

    }

    override fun clearNaviOverview() {
        getNaviFragment()?.clearOverview()

    }

    /**
     * Chooses the overview margin: 10 dp when overStatus is true or there is no detail fragment,
     * otherwise the given margin when positive, else 201 dp. Example: overStatus false, fragment
     * present, margin 0 gives 201.dp2px().
     */
    override fun updateOverviewMargin(overStatus: Boolean, margin: Int) {
        if (overStatus) {
            getNaviFragment()?.setOverviewMargin(10.dp2px())
        } else {
            if (mapFragment != null) {
                if (margin > 0) {
                    getNaviFragment()?.setOverviewMargin(margin)
                } else {
                    getNaviFragment()?.setOverviewMargin(201.dp2px())
                }
            } else {
                getNaviFragment()?.setOverviewMargin(10.dp2px())
            }
        }

    }

    override fun releaseWaypointsManager() {
        orderWaypointsManager?.release()
    }

    override fun startSimulateNavi() {
        getNaviFragment()?.startSimulation()
    }

    override fun updateOverviewMargins(
        marginLeft: Int?,
        marginTop: Int?,
        marginRight: Int?,
        marginBottom: Int?
    ) {
        getNaviFragment()?.setOverviewMargins(
            marginLeft,
            marginTop,
            marginRight,
            marginBottom
        )
    }

    /**
     * Sends the navi fragment a JSON map of scene data. Status 10 maps to "4", 20 to "5", 30 to
     * "1", 40 to "2" and 50 to "3"; any other status, including the -1 default, sends an empty
     * business_sce.
     */
    override fun updateBusinessInfo(status: Int) {
        val params = hashMapOf(
            "business_line" to "1",
            "business_sce" to when (status) {
                10 -> "4"
                20 -> "5"
                30 -> "1"
                40 -> "2"
                50 -> "3"
                else -> ""
            },
            "paxOrderId" to navigationEntity.currentPaxJourneyGuid,
            "driverOrderId" to navigationEntity.driverJourneyGuid,
        )
        getNaviFragment()?.setBusinessInfo(params.toJsonString())
    }


    /**
     * Resume and restart events both use the one onResumeObserver instance, which
     * removeResumeObserver needs in order to detach it.
     */
    override fun addResumeObserver() {
        getNaviFragment()?.getVehicleNaviViewMode()?.resumeNaviLD?.observe(this, onResumeObserver)
        getNaviFragment()?.getVehicleNaviViewMode()?.restartNaviLD?.observe(this, onResumeObserver)
    }

    override fun removeResumeObserver() {
        getNaviFragment()?.getVehicleNaviViewMode()?.resumeNaviLD?.removeObserver(onResumeObserver)
        getNaviFragment()?.getVehicleNaviViewMode()?.restartNaviLD?.removeObserver(onResumeObserver)
    }

    override fun setCarIcon(bitmap: Bitmap) {
        getNaviFragment()?.setCarBitmap(bitmap)
    }

    override fun setUseNewRouteStyle(isUseNew: Boolean) {
        getNaviFragment()?.setUseNewRoute(isUseNew)

    }

    /**
     * A null path id is passed on as 0.
     */
    override fun selectNaviPath(pathId: Long?) {
        getNaviFragment()?.setSelectedPathId(pathId ?: 0)
    }

    override fun removeNaviPath(pathId: Long) {
        getNaviFragment()?.removePath(pathId)
    }

    override fun showNaviOverview(overviewOption: NaviOverviewOption) {
        getNaviFragment()?.showOverview(overviewOption)
    }

    /**
     * Returns the launch status, not currentOrderStatus, which later detail updates raise.
     */
    override fun getInitOrderStatus(): Int {
        return orderStatus
    }

    override fun refreshNaviView() {
        mapFragment?.refreshView()
    }

    fun getSourcePaxJourneyGuid(): String {
        return sourcePaxJourneyGuid
    }

    fun isFromRoute(): Boolean {
        return fromRoute
    }


    /**
     * Returns key_navi_target_type; when fromRoute is set, values 3 and 6 make
     * formatAddressToWaypointList return no waypoints.
     */
    fun getNaviTargetType(): Int {
        return navigationOrderStatus
    }

    fun isDepartureScene(): Boolean {
        return isDepartureScene
    }

    /**
     * Created on first access, which happens in onCreate before initView and any observer.
     */
    val viewModel: HitchDriverMapOrderDetailViewModel by lazy {
        ViewModelProviders.of(this).get(HitchDriverMapOrderDetailViewModel::class.java)
    }

    /**
     * Used only for the SetDialogShowing actions sent around the waypoint delete dialogs.
     */
    private val listenOrderNaviViewModel: ListenOrderInNaviViewModel by lazy {
        ViewModelProvider(this).get(ListenOrderInNaviViewModel::class.java)
    }


    /**
     * launch puts only four extras; key_navi_target_type, key_from_route,
     * key_source_pax_journey_guid and key_departure_scene are not set there, so an activity
     * started through launch reads their defaults.
     */
    companion object {

        /**
         * @param context 上下文
         * @param requestCode 请求码
         * @param entity 行程信息
         */
        fun launch(
            context: Activity,
            requestCode: Int,
            orderStatus: Int,
            hasStartAddress: Boolean,
            entity: HitchMapNavigationEntity?,
            needResumeSctx: Boolean
        ) {
            // A null entity is allowed; onCreate then falls back to an empty
            // HitchMapNavigationEntity.
            context.startActivityForResult<HitchDriverMapOrderDetailActivity>(
                requestCode,
                "key_has_start_address" to hasStartAddress,
                "key_order_detail_entity" to entity,
                "key_order_status" to orderStatus,
                "key_need_resume_sctx" to needResumeSctx
            )
        }
    }

    /**
     * The fields and view model are filled before initView, because initMapFragment loads detail
     * by navigationEntity's guids and the detail observer matches currentPaxJourneyGuid.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister(this) at the end of onDestroy.
        register(this)
        immersionBar {
            statusBarDarkFont(false)
        }
        navigationEntity =
            intent?.getSerializableExtra("key_order_detail_entity") as? HitchMapNavigationEntity
                ?: HitchMapNavigationEntity()
        // Falls back to -1 both when the extra is absent and when intent is null.
        orderStatus = intent?.getIntExtraOrDefault("key_order_status", -1) ?: -1
        needCheckFirstArrival = intent?.getBooleanExtra("key_has_start_address", false) ?: false
        packageId = navigationEntity.packageId
        navigationOrderStatus =
            intent?.getIntExtraOrDefault("key_navi_target_type", 0) ?: 0
        fromRoute = intent?.getBooleanExtra("key_from_route", false) ?: false
        needResumeSctx = intent?.getBooleanExtra("key_need_resume_sctx", false) ?: false
        sourcePaxJourneyGuid =
            intent?.getStringExtra("key_source_pax_journey_guid") ?: ""
        isDepartureScene = intent?.getBooleanExtra("key_departure_scene", false) ?: false
        viewModel.setHasStartAddress(needCheckFirstArrival)
        viewModel.updateNavigationEntity(navigationEntity)
        // Sets the navigation data manager's order entity to this driver journey; onDestroy sets
        // it back to null.
        HLNaviDataManager.setOrderEntity(HLSCTXDriOrderEntity().apply {
            originDriverOrderId = navigationEntity.driverJourneyGuid
        })
        // Trip sharing pauses only when there is no start address to check, and either the config flag
        // is off or another pax order exists.
        if (!needCheckFirstArrival && (!HitchSp.hitchConfig
                .driverGivePassengerSupportSameTime || navigationEntity.otherPaxOrderInfo != null)
        ) {
            AmapDriverLocationManager.pauseSctx()
        }
        initView()
        initObserver()
        // Builds the first waypoint list; updateNaviParams holds the work back until the activity
        // is resumed.
        updateNaviParams(orderStatus = orderStatus)
        updateBusinessInfo(orderStatus)
    }

    /**
     * For status 10 with an external navigation app available, inflates the map-choice bar into
     * the navi root and defers the detail fragment; otherwise it shows the fragment at once. The
     * detail observer creates the fragment once the current passenger journey reaches status 20 or
     * more, and sends one exposure each time that status rises above currentOrderStatus.
     */
    private fun initView() {
        if (orderStatus == 10 && !isSimpleMode) {
            // Repeats the isSimpleMode search to get the first matching category itself.
            val mapType =
                VehicleNaviCategoryManager.getNaviCategories().firstOrNull { it.isAvailable(this) && it.getPackageName() != "com.syvoro.easybike" }
            if (mapType != null) {
                val rootView = View.inflate(
                    this,
                    R.layout.hitch_driver_order_simple_map_view,
                    findViewById<FrameLayout>(R.id.hl_car_navi_activity)
                )
                (rootView.layoutParams as? FrameLayout.LayoutParams)?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                chooseMapBox = rootView
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.EXPOSE_SWITCH_THE_MAP, sd()
                )
                chooseMapBox?.findViewById<TextView>(R.id.simpleChooseNavigation)?.setOnClickListener {
                    onSwitchMapClick(it)
                }

            }
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_CLICK,
                zd()
            )
        } else {
            initMapFragment()
        }
        viewModel.orderDetailData().observe(this) {
            // Picks the journey matching the launch's currentPaxJourneyGuid; an update with no
            // match is ignored.
            val curOrderDetail = it.paxJourneys.firstOrNull { journey ->
                journey.passengerJourneyGuid == navigationEntity.currentPaxJourneyGuid
            }
            if (curOrderDetail != null) {
                // The mapFragment == null check stops later updates from adding a second container
                // and fragment.
                if (curOrderDetail.orderStatus >= 20 && mapFragment == null) {
                    initMapFragment()
                }
                // The status only moves upward here. Example: seeded at 10, updates 20, 20, 30
                // send exposures on the first 20 and on 30.
                if (currentOrderStatus < curOrderDetail.orderStatus) {
                    currentOrderStatus = curOrderDetail.orderStatus
                    HitchUbt.trackExposeHash(
                        HitchExposeUbtLogValues.EXPOSE_NAVI_EXP,
                        buildTrackParams()
                    )
                }
            }
        }
        // Seeds currentOrderStatus from the first passenger journey the view model already holds,
        // else from the launch status, before the first exposure.
        currentOrderStatus = viewModel.orderDetailData().value?.paxJourneys?.firstOrNull()?.orderStatus ?: orderStatus
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_NAVI_EXP, buildTrackParams())
    }

    /**
     * Builds the params for the navigation click tracked in initView: guids and destination from
     * the view model's current entity, the launch status, and the device position from td().
     */
    private fun zd(): HashMap<String, String> {

        return hashMapOf(
            "driv_journey_guid" to (viewModel.currentNavigationEntity()?.driverJourneyGuid ?: ""),
            "pax_guid" to (viewModel.currentNavigationEntity()?.currentPaxJourneyGuid ?: ""),
            "order_status" to orderStatus.toString(),
            "navi_type" to "1",
            "destination_gps" to "${viewModel.currentNavigationEntity()?.endLat}," + viewModel.currentNavigationEntity()?.endLon
        ).apply {
            val point = td()
            put("driv_gps", "${point.lat},${point.lon}")
        }
    }

    /**
     * Highest passenger order status seen so far; -1 until initView seeds it.
     */
    private var currentOrderStatus = -1

    /**
     * Each observer is attached only if the navi fragment and its view model exist at this point
     * in onCreate.
     */
    private fun initObserver() {
        getNaviFragment()?.getVehicleNaviViewMode()?.arriveDestinationLD?.observe(this) {
        }
        // A true close click tracks the quit with the detail fragment's params, or an empty map
        // without a fragment, then finishes the activity.
        getNaviFragment()?.getVehicleNaviViewMode()?.naviCloseClickLD?.observe(this) {
            if (it) {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_DRIV_NAVI_QUIT_INNER,
                    mapFragment?.getQuitTrackParams() ?: HashMap()
                )

                finish()
            }
        }
        // ETA updates go to the fatigue manager and to the detail fragment with the current
        // waypoints manager; onDestroy later passes null to the fatigue manager.
        getNaviFragment()?.getVehicleNaviViewMode()?.etaInfoLD?.observe(this) {
            it?.let {
                HitchDriverFatigueDrivingManager.onNavigateNextPathProgress(it)
                mapFragment?.updateEtaInfo(it, orderWaypointsManager, orderStatus)
            }
        }
        getNaviFragment()?.getVehicleNaviViewMode()?.pathInfoListLD?.observe(this) {
            // A null or empty path list only records an exposure and leaves the shown route list
            // as it was.
            if (it.isNullOrEmpty()) {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PAGE_INNER_NAVIGATION_ROUTE_EMPTY)
                return@observe
            }
            mapFragment?.showRouteList(it.map { paths ->
                DriverMapSelectRouteView.RouteItemEntity(paths)
            })
        }
        getNaviFragment()?.getVehicleNaviViewMode()?.selectedPathLD?.observe(this) {
            it?.let { paths ->
                mapFragment?.onSelectedPathChanged(paths)
                refreshNaviView()
            }
        }
        getNaviFragment()?.getVehicleNaviViewMode()?.naviPathLD?.map {
            it
        }?.distinctUntilChanged()?.observe(this) {
        }
        // Arrivals are reported only at pax status 50 while the journey has not ended; the status
        // comes from the detail fragment, or from the launch status when there is no fragment.
        getNaviFragment()?.getVehicleNaviViewMode()?.arrivedNaviWaypointLD?.observe(this) {
            it?.let { arrivedNaviWaypoint ->
                val status = mapFragment?.getPaxOrderStatus() ?: orderStatus
                if (status == 50 && !viewModel.isJourneyEnded()) {
                    orderWaypointsManager?.reportArrived(
                        arrivedNaviWaypoint.index, hashMapOf(
                            "pax_journey_status" to status.toString()
                        )
                    )
                    mapFragment?.onWaypointArrived()
                }
            }
        }
    }

    /**
     * Replaces the navi waypoints once resumed; a null result from formatAddressToWaypointList
     * becomes an empty list, which clears the shown waypoints.
     */
    override fun updateNaviParams(
        startAddress: HitchRouteAddr?,
        endAddress: HitchRouteAddr?,
        waypointListWithStyle: List<HitchRouteAddr>?,
        isNavigation: Boolean?,
        orderId: String?,
        orderStatus: Int?
    ) {
        lifecycleScope.launchWhenResumed {
            getNaviFragment()?.showPaxWaypoints(
                formatAddressToWaypointList(
                    startAddress,
                    waypointListWithStyle,
                    isNavigation,
                    orderId,
                    orderStatus
                ).orEmpty()
            )
        }
    }

    /**
     * Pairs with the page-out calls in onStop; the inner-navigation page is tracked only when
     * isSimpleMode is false.
     */
    override fun onStart() {
        super.onStart()
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_INNER_ORDER_NAVIGATION, sd())
        if (!isSimpleMode) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_INNER_NAVIGATION)
        }
    }


    override fun onStop() {
        super.onStop()
        mapFragment?.onActivityStop()

        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_INNER_ORDER_NAVIGATION, sd())
        if (!isSimpleMode) {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_INNER_NAVIGATION)
        }
    }

    /**
     * Paired with receiveMessage in onResume, so pushed messages reach this page only while it is
     * resumed.
     */
    override fun onPause() {
        super.onPause()
        HLMessagePusher.getInstance().unregisterReceiver(
            this
        )
    }


    override fun onResume() {
        super.onResume()
        // Only an explicit false turns traffic on; a null value leaves it unchanged.
        if (getNaviFragment()?.getVehicleNaviViewMode()?.navigationTTSOpenLD?.value == false) {
            getNaviFragment()?.setTrafficEnabled(true)
        }
        HLMessagePusher.getInstance().receiveMessage(
            this,
            getDriverNaviPageUri()
        )
    }

    /**
     * Clean-up runs before super.onDestroy, and unregister runs after it.
     */
    override fun onDestroy() {
        orderWaypointsManager?.release()
        HitchDriverFatigueDrivingManager.onNavigateNextPathProgress(null)
        HLNaviDataManager.setOrderEntity(null)
        // Trip sharing resumes here only for these two launch modes, whatever paused it in onCreate.
        if (fromRoute || needResumeSctx) {
            AmapDriverLocationManager.resumeSctx()
        }
        super.onDestroy()
        unregister(this)
    }

    /**
     * Kept in one field so add and remove use the same instance; a null or false value does
     * nothing.
     */
    private var onResumeObserver = Observer<Boolean> {
        if (it == true) {
            refreshNaviView()
        }
    }

    /**
     * Last tag text and close-button flag per wayId; buildWaypointModel compares against it to set
     * hasChangeMarkConfig.
     */
    private val hitchWaypointTagCache: ConcurrentHashMap<Int, HitchWaypointTagEntity> by lazy {
        ConcurrentHashMap<Int, HitchWaypointTagEntity>()
    }

    /**
     * Reassigned on every formatAddressToWaypointList run; null when there are no wayIds or no
     * passenger order id, and then showing-id filtering, arrival reports and delete dialogs are
     * skipped.
     */
    private var orderWaypointsManager: OrderWaypointsManager? = null

    /**
     * Builds the waypoint list for one passenger order. It is empty when the journey has ended,
     * when fromRoute is set with target type 3 or 6, or when there are no addresses, and null when
     * every waypoint is filtered out. Example: with the origin and wayIds 1 and 2 shown, the
     * labels are 起点, 途经1, 途经2; without the origin they are 途经1, 途经2; the origin plus one waypoint
     * gives 起点, 途经.
     */
    private suspend fun formatAddressToWaypointList(
        paxOrigin: HitchRouteAddr?,
        paxWayPoints: List<HitchRouteAddr>?,
        isOrderSelected: Boolean?,
        currentPaxJourneyGuid: String?,
        orderStatus: Int?
    ): List<HLNaviWaypointModel>? {
        if (viewModel.isJourneyEnded()) {
            return emptyList()
        }
        if (fromRoute && (navigationOrderStatus == 3 || navigationOrderStatus == 6)) {
            return emptyList()
        }
        // Falls back to the launch entity's waypoints when none are passed.
        var serviceDestinationList: List<HitchRouteAddr> =
            if (paxWayPoints.isNullOrEmpty()) {
                navigationEntity.wayPoints
            } else {
                paxWayPoints
            }
        // An empty or null guid uses the launch's current passenger guid.
        val currentPaxOrderId = if (TextUtils.isEmpty(
                currentPaxJourneyGuid
            )
        ) {
            navigationEntity.currentPaxJourneyGuid
        } else {
            currentPaxJourneyGuid
        }
        // Null falls back to the detail fragment's selection, and to false when there is no
        // fragment.
        val isCurrentOrderSelected = isOrderSelected ?: (
            mapFragment?.isOrderSelected() ?: false
            )
        val status = orderStatus ?: this@HitchDriverMapOrderDetailActivity.orderStatus
        // The origin is put first only for one experiment version and only at status 10, 20 or 30.
        val abTestResult = HitchABTestManager2.getAbTestResult("202507171030129136", "202507171030139799")
        var hasOrigin = false
        if (abTestResult.versionID == "202507221023561820") {
            if (status == 10
                || status == 20
                || status == 30
            ) {
                (paxOrigin ?: HitchRouteAddr().apply {
                    lat = navigationEntity.startLat
                    lon = navigationEntity.startLon
                    shortAddr = navigationEntity.startAddress
                    poiId = navigationEntity.startPoiId
                }).apply {
                    // wayId 999 marks this entry as the origin for the filtering, labels and
                    // marker styles below.
                    wayId = 999
                }.run {
                    // The start point goes in front of the waypoints
                    serviceDestinationList = listOf(this).plus(serviceDestinationList)
                    hasOrigin = true
                }
            }
        }
        if (serviceDestinationList.isEmpty()) {
            return emptyList()
        }
        // Duplicate wayIds collapse in the set, but the filter still keeps every address whose
        // wayId is shown.
        val wayIds = serviceDestinationList.map { it.wayId }.toSet()
        orderWaypointsManager = if (wayIds.isNotEmpty()
            && !TextUtils.isEmpty(currentPaxOrderId)
        ) {
            OrderWaypointsManager.obtain(
                currentPaxOrderId,
                wayIds,
                OrderWaypointsManager.BusinessType.HITCH
            )
        } else {
            null
        }
        // Without a manager every wayId counts as showing.
        val finallyWayIds = orderWaypointsManager?.getShowingWayIds() ?: wayIds
        // If the origin is hidden, labels are numbered as if there were no origin.
        if (!finallyWayIds.contains(999)) {
            hasOrigin = false
        }
        val filterWaypointList =
            serviceDestinationList.filter { finallyWayIds.contains(it.wayId) }.run {
                this
            }
        // Close icons and delete actions appear only for a selected order at status 50.
        val hasIntermediateStop = isCurrentOrderSelected && status == 50
        // Called once per run before any model is built, so every model in a run gets the same
        // flag, and allWayPoints moves to this list.
        val hasListSizeChanged = hasListSizeChanged(filterWaypointList)
        return if (filterWaypointList.isEmpty()) {
            null
        } else if (filterWaypointList.size == 1) {
            listOf(
                buildWaypointModel(
                    filterWaypointList[0],
                    hasIntermediateStop,
                    if (hasOrigin) {
                        "起点"
                    } else {
                        "途经"
                    },
                    filterWaypointList[0].wayId, status, hasListSizeChanged
                )
            )
        } else {
            filterWaypointList.mapIndexed { index: Int, waypoint: HitchRouteAddr ->
                buildWaypointModel(
                    waypoint,
                    hasIntermediateStop,
                    if (hasOrigin && index == 0) {
                        "起点"
                    } else if (filterWaypointList.size == 2 && index == 1 && hasOrigin) {
                        "途经"
                    } else if (hasOrigin) {
                        "途经$index"
                    } else {
                        "途经${index + 1}"
                    },
                    waypoint.wayId,
                    status,
                    hasListSizeChanged
                )
            }
        }
    }

    private var allWayPoints: List<HitchRouteAddr> = emptyList()

    /**
     * Compares only the size against the previous run's filtered list, then stores the new list.
     * Example: 3 then 3 gives false and 3 then 2 gives true; the first non-empty run gives true
     * because allWayPoints starts empty.
     */
    private fun hasListSizeChanged(filterWaypointList: List<HitchRouteAddr>): Boolean {
        val hasChanged = allWayPoints.size != filterWaypointList.size
        allWayPoints = filterWaypointList
        return hasChanged
    }

    /**
     * 构建途经点
     */
    private fun buildWaypointModel(
        routeAddr: HitchRouteAddr,
        isIntermediateStop: Boolean,
        text: String,
        wayId: Int,
        pageStatus: Int,
        hasListSizeChanged: Boolean
    ): HLNaviWaypointModel {
        // Coordinates that fail to parse become 0.0; type is always 3 and index is the wayId.
        return HLNaviWaypointModel().apply {
            lat = routeAddr.lat.toDoubleOrNull() ?: 0.0
            lon = routeAddr.lon.toDoubleOrNull() ?: 0.0
            poiId = routeAddr.poiId
            poiName = routeAddr.shortAddr
            index = routeAddr.wayId
            type = 3
            // Stays true when the list size changed, and then the cache is neither read nor
            // updated. Otherwise it turns false only when the cached tag for this wayId equals the
            // new text and close flag; a wayId not yet cached is stored and counts as changed.
            var isChangeTagContent = true
            if (!hasListSizeChanged) {
                val oldWaypointTagEntity = HitchWaypointTagEntity(text, isIntermediateStop)
                val cacheWaypointTagEntity = hitchWaypointTagCache[routeAddr.wayId]
                if (cacheWaypointTagEntity != null) {
                    isChangeTagContent = cacheWaypointTagEntity != oldWaypointTagEntity
                    if (isChangeTagContent) {
                        hitchWaypointTagCache[routeAddr.wayId] = oldWaypointTagEntity
                    }
                } else {
                    hitchWaypointTagCache[routeAddr.wayId] = oldWaypointTagEntity
                }
            }

            this.hasChangeMarkConfig = isChangeTagContent
            // The origin gets no progress marker. Other waypoints get a close icon with a delete
            // action when they are intermediate stops, else a plain icon with no click action.
            if (routeAddr.wayId != 999) {
                val progressMarkerConfig = ProgressMarkerConfig().apply {
                    if (isIntermediateStop) {
                        resId = R.drawable.vehicle_way_point_close_ic
                        // Marks the delete dialog as showing before opening it, and the dialog
                        // callback clears that mark whatever the choice; delete_source 2 tags this
                        // progress-marker path.
                        clickCallback = {
                            listenOrderNaviViewModel.submitAction(
                                ListenOrderInNaviUIAction.SetDialogShowing(
                                    "remove_way_point"
                                )
                            )
                            orderWaypointsManager?.showDeleteDialog(
                                wayId,
                                "确认删除途经点「${routeAddr.shortAddr}」？",
                                { _ ->
                                    listenOrderNaviViewModel.submitAction(
                                        ListenOrderInNaviUIAction.SetDialogShowing(
                                            "remove_way_point",
                                            false
                                        )
                                    )
                                },
                                supportFragmentManager,
                                hashMapOf(
                                    "pax_journey_status" to pageStatus.toString(),
                                    "delete_source" to "2"
                                )
                            )
                        }
                    } else {
                        resId = R.drawable.vehicle_way_point_ic
                        clickCallback = null
                    }
                }
                progressMarker = progressMarkerConfig
            }
            val naviMarkerConfig =
                NaviMarkerConfig().apply {
                    // The origin uses a fixed start icon instead of a tag view.
                    val waypointTagView = if (routeAddr.wayId == 999) {
                        null
                    } else {
                        HitchWaypointTagView(
                            this@HitchDriverMapOrderDetailActivity,
                        ).apply {
                            setTagText(text)
                            setShowCloseButton(isIntermediateStop)
                        }
                    }
                    bitmap = (
                        when {
                            routeAddr.wayId == 999 -> {
                                // Drawn at 24 by 35 dp; the bitmap is null if the drawable cannot
                                // be loaded.
                                createBitmapFromResource(
                                    R.drawable.hitch_waypoint_start_icon,
                                    24,
                                    35
                                )
                            }
                            else -> {
                                waypointTagView?.toBitmap()
                            }
                        }
                    )
                    zIndex = 1.0F
                    // The horizontal anchor follows the tag's bottom center when that percentage
                    // is non-negative, else 0.5; the origin always uses 0.5, and anchorV 1.0 puts
                    // the bottom edge on the point.
                    anchorU = (waypointTagView?.run {
                        if (getTvBottomViewCenterXPercentage() < 0) {
                            0.5f
                        } else {
                            getTvBottomViewCenterXPercentage()
                        }
                    } ?: run {
                        0.5f
                    })
                    anchorV = 1.0f
                    // Tapping an intermediate-stop marker opens the delete dialog with
                    // delete_source 1; on this path the showing mark is cleared only on confirm.
                    clickCallback = (
                        if (isIntermediateStop) {
                            {
                                orderWaypointsManager?.showDeleteDialog(
                                    wayId,
                                    "确认删除途经点「${routeAddr.shortAddr}」？",
                                    { isConfirm ->
                                        if (isConfirm) {
                                            listenOrderNaviViewModel.submitAction(
                                                ListenOrderInNaviUIAction.SetDialogShowing(
                                                    "remove_way_point",
                                                    false
                                                )
                                            )
                                        }
                                    },
                                    supportFragmentManager,
                                    hashMapOf(
                                        "pax_journey_status" to pageStatus.toString(),
                                        "delete_source" to "1"
                                    )
                                )
                            }
                        } else {
                            null
                        }
                    )
                }
            this.markerConfig = listOf(naviMarkerConfig)
        }
    }

    /**
     * Draws the drawable at the given dp size into a new ARGB_8888 bitmap. Example: at density
     * 3.0, 24 by 35 dp becomes 72 by 105 px. A missing drawable or any exception returns null.
     */
    private fun createBitmapFromResource(
        resourceId: Int,
        widthDp: Int,
        heightDp: Int
    ): Bitmap? {
        return try {
            val drawable = ContextCompat.getDrawable(this, resourceId) ?: return null

            // dp转px
            fun dpToPx(dp: Int): Int {
                return (dp * resources.displayMetrics.density).toInt()
            }

            val width = dpToPx(widthDp)
            val height = dpToPx(heightDp)
            // 创建Bitmap
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // 创建Canvas并绘制Drawable
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(canvas)
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Works like updateNaviParams, but a null or empty result leaves the current waypoints on the
     * navi map.
     */
    override fun refreshPaxWaypointStyle(
        startAddress: HitchRouteAddr?,
        endAddress: HitchRouteAddr?,
        waypointListWithStyle: List<HitchRouteAddr>?,
        isNavigation: Boolean?,
        orderId: String?,
        orderStatus: Int?
    ) {
        lifecycleScope.launchWhenResumed {
            formatAddressToWaypointList(
                startAddress,
                waypointListWithStyle,
                isNavigation,
                orderId,
                orderStatus
            )?.run {
                if (isNotEmpty()) {
                    getNaviFragment()?.showPaxWaypoints(this)
                }
            }
        }
    }


    override fun hideNaviPanelView() {
        getNaviFragment()?.hideNaviPanel()
    }

    /**
     * Tracking params for page and map-switch events, all from the launch entity: with a
     * packageId, the driver guid and package id; otherwise the launch status and both guids.
     */
    private fun sd(): HashMap<String, String> {
        return if (packageId.isNotEmpty()) {
            hashMapOf(
                "driv_journey_guid" to navigationEntity.driverJourneyGuid,
                "package_id" to packageId
            )
        } else {
            hashMapOf(
                "order_status" to orderStatus.toString(),
                "pax_journey_guid" to navigationEntity.currentPaxJourneyGuid,
                "driv_journey_guid" to navigationEntity.driverJourneyGuid
            )
        }
    }

    /**
     * Builds a point from the location manager's current position, queried once for each
     * coordinate.
     */
    private fun td(): HelloNaviPoi {
        return HelloNaviPoi()
            .apply {
                lat = LocationManager.getInstance().getCurLatLng().latitude
                lon = LocationManager.getInstance().getCurLatLng().longitude
            }
    }


    /**
     * Like sd(), but reads the view model's current entity and uses currentOrderStatus; missing
     * values become empty strings.
     */
    private fun buildTrackParams(): HashMap<String, String> {
        return if (viewModel.currentNavigationEntity()?.packageId.isNullOrEmpty()) {
            hashMapOf(
                "driv_journey_guid" to (viewModel.currentNavigationEntity()?.driverJourneyGuid ?: ""),
                "order_status" to currentOrderStatus.toString(),
                "pax_journey_guid" to (viewModel.currentNavigationEntity()?.currentPaxJourneyGuid ?: "")
            )
        } else {
            hashMapOf(
                "package_id" to (viewModel.currentNavigationEntity()?.packageId ?: ""),
                "package_status" to (viewModel.currentNavigationEntity()?.packageStatus ?: ""),
                "driv_journey_guid" to (viewModel.currentNavigationEntity()?.driverJourneyGuid ?: ""),
                "order_status" to currentOrderStatus.toString()
            )
        }
    }

    /**
     * A TTS event with mIsOpen false turns traffic off; an open event changes nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlayTTSEvent) {
        if (event.mIsOpen.not()) {
            getNaviFragment()?.setTrafficEnabled(false)
        }
    }

    /**
     * Opens the map-choice dialog with the launch entity and start-address flag, with its status
     * fixed to the string "10", and tracks the click.
     */
    fun onSwitchMapClick(view: View) {
        HitchChooseMapDialog.newInstance(
            navigationEntity,
            needCheckFirstArrival,
        )
            .apply {
                orderStatus = "10"
            }
            .show(supportFragmentManager)

        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_SWITCH_THE_MAP, sd()
        )
    }
}
