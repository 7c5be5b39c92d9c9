/*
 * Runs the in-app carpool navigation screen on top of HLCarNaviBaseActivity. onCreate reads the
 * order entity and flags from the launching Intent. initView then either shows a bare map with a
 * map-switch bar or attaches PoolNaviFragment. IPoolNaviDetail calls coming from that fragment are
 * relayed to the base class's naviFragment, and observers on naviFragment's view mode feed ETA,
 * routes, route selection and arrived waypoints back into PoolNaviFragment.
 * formatAddressToWaypointList turns addresses, an optional wayId 999 start point and
 * OrderWaypointsManager's filter into HLNaviWaypointModel markers, while the tracking maps come
 * from navigationEntity, orderStatus and the passenger guids.
 */
package com.cytavel.business.hitch.driver.navigation.pool

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.business.hitch.driver.navigation.pool.entity.PoolNaviAddressItem
import com.cytavel.business.hitch.driver.navigation.pool.entity.isExplicitOrderedRoute
import com.cytavel.business.hitch.driver.pre.dialog.route.PreOrderNaviInterceptor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.messagepush.hitchMessagePageUris
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverFatigueDrivingManager
import com.cytavel.hitch.business.order.details.newdriver.entity.PlayTTSEvent
import com.cytavel.hitch.business.order.navigation.HitchNaviExperiment
import com.cytavel.hitch.business.report.AmapDriverLocationManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitch_eco_common.business.wayPoints.OrderWaypointsManager
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.map.navigator.drive.HLCarNaviBaseActivity
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.HLNaviWaypointModel
import com.cytavel.map.navigator.model.HelloNaviPoi
import com.cytavel.map.navigator.model.NaviMarkerConfig
import com.cytavel.map.navigator.model.NaviOverviewOption
import com.cytavel.map.navigator.model.ProgressMarkerConfig
import com.cytavel.map.sctx.dri.HLNaviDataManager
import com.cytavel.map.sctx.dri.model.HLSCTXDriOrderEntity
import com.cytavel.mapbundle.LocationManager
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ext.getIntExtraOrDefault
import com.cytavel.vehicle.ext.immersionBar
import com.cytavel.vehiclemap.component.navi.BaiduNaviCategory
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import com.sankuai.waimai.router.annotation.RouterUri
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * The router path opens this screen after PreOrderNaviInterceptor has run; the companion's start
 * builds the same extras directly.
 */
@RouterUri(path = ["/hitch_pool_navi"], interceptors = [PreOrderNaviInterceptor::class])
@ExperimentalCoroutinesApi
class PoolNaviActivity : HLCarNaviBaseActivity(), IPoolNaviDetail {

    companion object {

        /**
         * Builds an explicit Intent with the address list, order entity, passenger guids and the
         * reply and group flags. It sets neither key_order_status nor key_has_start_address, so a
         * screen opened this way reads orderStatus -1 and hasStartAddress false in onCreate.
         */
        fun start(
                context: Context,
                addressList: ArrayList<PoolNaviAddressItem>,
                entity: HitchMapNavigationEntity,
                paxJourneyGuids: ArrayList<String>?,
                isReply: Int,
                isGroup: Int,
        ) {
            val intent = Intent(context, PoolNaviActivity::class.java)
            intent.putParcelableArrayListExtra(
                    "key_pool_navi_address_list",
                    addressList
            )
            intent.putExtra("key_order_detail_entity", entity)
            intent.putStringArrayListExtra("key_pax_journey_guids", paxJourneyGuids)
            intent.putExtra("key_is_reply", isReply)
            intent.putExtra("key_is_group", isGroup)
            // A context that is not an Activity has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK for startActivity from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Read once from the Intent, copied into the view model, and used in onCreate to decide
     * whether AmapDriverLocationManager.pauseSctx is called.
     */
    private var hasStartAddress = false
    /**
     * Set at most once, by initFragment; while it is null the bare-map variant is showing and
     * every fragment?. call does nothing.
     */
    private var fragment: PoolNaviFragment? = null
    /**
     * getNaviParams reports indexes 0, 1 and 2 of this list and uses empty strings for any that
     * are missing.
     */
    private var paxJourneyGuids: ArrayList<String>? = null
    private var isReply = 1
    private var isGroup = 0
    /**
     * Shared with PoolNaviFragment through getAddressItems and setAddressItems, and filled lazily
     * from the Intent by loadAddressItems; the arrivedWaypoint observer flips isPassed on these
     * items in place.
     */
    private var mAddressItems: List<PoolNaviAddressItem>? = null
    private var simpleMapView: View? = null
    /**
     * Replaced on every formatAddressToWaypointList call, handed to updateEta, and released in
     * onDestroy.
     */
    private var waypointsManager: OrderWaypointsManager? = null
    private var navigationEntity: HitchMapNavigationEntity = HitchMapNavigationEntity()
    private var orderStatus: Int = -1
    /**
     * Highest passenger order status already exposed with EXPOSE_NAVI_EXP, so each rise is
     * reported once.
     */
    private var trackedOrderStatus: Int = -1
    private var packageId = ""
    /**
     * Read from MainConfigMgr on first use and then reused for the activity's lifetime.
     */
    private val driverNavigationRouteSelect by lazy { MainConfigMgr.isDriverNavigationRouteSelect(this) }
    /**
     * Scoped to this activity, so it outlives configuration changes; its navigationEntity copy
     * feeds getNaviClickParams and getExposeParams.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(PoolNaviViewModel::class.java)
    }

    /**
     * One shared instance is registered by finishNavi and removed by removeNaviStateObserver;
     * removeObserver only finds it because the same object is used both times. A true value resets
     * the route in PoolNaviFragment.
     */
    private val navigationObserver = Observer<Boolean> {
        if (it == true) {
            clearRoute()
        }
    }

    /**
     * Matches an address item by exact string equality of lat and lon, and the first match wins,
     * so "31.2" and "31.20" do not match. Returns null when there is no match, no list or a blank
     * tag, which lets callers fall back to default labels.
     */
    private fun findWaypointTag(wayPoint: HitchRouteAddr): String? {
        return mAddressItems?.firstOrNull { item ->
            item.positionModel?.lat == wayPoint.lat && item.positionModel?.lon == wayPoint.lon
        }?.tag?.takeIf { tag: String? ->
            !tag.isNullOrBlank()
        }
    }

    /**
     * Uses the same coordinate match as findWaypointTag and gives 0 when nothing matches or the
     * list is not loaded.
     */
    private fun getWaypointTagType(wayPoint: HitchRouteAddr): Int {
        return mAddressItems?.firstOrNull { item ->
            item.positionModel?.lat == wayPoint.lat && item.positionModel?.lon == wayPoint.lon
        }?.addressTagType ?: 0
    }

    /**
     * Scales dp by display density, so 24 by 35 dp at density 3.0 becomes 72 by 105 px. A missing
     * drawable gives null, and so does any exception, for example createBitmap rejecting a zero
     * width.
     */
    private fun createIconBitmap(resId: Int, widthDp: Int, heightDp: Int): Bitmap? {
        return try {
            val drawable = ContextCompat.getDrawable(this, resId) ?: return null
            val w = (widthDp * resources.displayMetrics.density).toInt()
            val h = (heightDp * resources.displayMetrics.density).toInt()
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, w, h)
            drawable.draw(canvas)
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The base class takes the order status as its view mode, so -1 is passed through when no
     * status was supplied.
     */
    override fun getViewMode(): Int {
        return orderStatus
    }

    /**
     * Intent fields must be read before initView, because its branch depends on orderStatus and
     * its tracking maps need navigationEntity and packageId. The waypoint and business-info pushes
     * come last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregisterEventBus in onDestroy; while registered, onEvent receives
        // PlayTTSEvent on the main thread.
        registerEventBus(this)
        immersionBar {
            onlyDarkFont = true
        }

        val intent = intent
        // A missing or wrongly typed extra yields an empty entity, so later getters never see
        // null.
        navigationEntity = intent?.getSerializableExtra("key_order_detail_entity")
                as? HitchMapNavigationEntity ?: HitchMapNavigationEntity()
        orderStatus = intent?.getIntExtraOrDefault(
                "key_order_status", -1
        ) ?: -1

        hasStartAddress = intent?.getBooleanExtra(
                "key_has_start_address", false
        ) ?: false
        packageId = navigationEntity.getPackageId()

        paxJourneyGuids = intent?.getStringArrayListExtra("key_pax_journey_guids")
        isReply = intent?.getIntExtra("key_is_reply", 1) ?: 1
        isGroup = intent?.getIntExtra("key_is_group", 0) ?: 0

        viewModel.hasStartAddress = hasStartAddress
        viewModel.navigationEntity = navigationEntity

        // Publishes the driver journey guid to HLNaviDataManager for as long as this screen lives;
        // onDestroy clears it to null.
        HLNaviDataManager.setOrderEntity(HLSCTXDriOrderEntity().apply {
            originDriverOrderId = navigationEntity.getDriverJourneyGuid()
        })

        // pauseSctx runs only when there is no start address and either the switch
        // driverGivePassengerSupportSameTime is off or otherPaxOrderInfo is present.
        if (!hasStartAddress && (!HitchSp.getSwitchConfig().driverGivePassengerSupportSameTime || navigationEntity.otherPaxOrderInfo != null)) {
            AmapDriverLocationManager.pauseSctx()
        }

        initView()
        initObserver()
        // Only orderStatus is named here, so the other arguments take the defaults declared on the
        // IPoolNaviDetail method.
        updateNaviParams(orderStatus = orderStatus)
        updateOrderStatus(orderStatus)
    }

    /**
     * Status 10 without the route-select config shows the bare map; every other case attaches
     * PoolNaviFragment at once. In the bare-map case the fragment can still be created later, by
     * the orderDetailLiveData observer below.
     */
    fun initView() {
        if (orderStatus == 10 && !isDriverNavigationRouteSelect()) {
            // True when any navigation category is available on the device, not counting the one
            // with the excluded package name.
            val hasAvailableThirdPartyMap = VehicleNaviCategoryManager.getNaviCategories().any { category ->
                category.isAvailable(this) && category.getPackageName() != "com.syvoro.easybike"
            }
            val exp2 =
                    MainConfigMgr.getMainConfig(this)?.hitchDriverNavigateBaiduConfig?.innerNavi?.exp2 == true
            // The Baidu entry needs three things together: config exp2 true, Baidu navigation not
            // available, and the inner-navi experiment on.
            val showBaiduNavi = exp2 && !BaiduNaviCategory().isAvailable(this) && HitchNaviExperiment.isInnerNaviExperimentOn(this)
            if (hasAvailableThirdPartyMap || showBaiduNavi) {
                simpleMapView = View.inflate(this, R.layout.pool_navi_simple_map_view, findViewById<FrameLayout>(R.id.hl_car_navi_activity)).apply {
                    (layoutParams as? FrameLayout.LayoutParams)?.apply {
                        width = FrameLayout.LayoutParams.MATCH_PARENT
                        height = FrameLayout.LayoutParams.WRAP_CONTENT
                    }
                }
                HitchUbt.trackExposeHash(
                        HitchExposeUbtLogValues.EXPOSE_SWITCH_THE_MAP,
                        getPageParams()
                )
                // The click is tracked and a navi type is reported, 101 when Baidu is in use and
                // 98 otherwise. chooseNavi then picks the app and finishes this screen through its
                // callback.
                simpleMapView?.findViewById<TextView>(R.id.simpleChooseNavigation)?.setOnClickListener {
                    HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SWITCH_THE_MAP, getPageParams())
                    val scene = HitchNaviExperiment.NaviScene.INNER_NAVI
                    HitchNaviExperiment.trackNaviType(6, if (HitchNaviExperiment.isUsingBaiduNavi(this, scene)) 101 else 98)
                    HitchNaviExperiment.chooseNavi(this, scene) { finish() }
                }
            }

            // This click event is sent only in the bare-map branch.
            HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_CLICK,
                    getNaviClickParams()
            )
        } else {
            initFragment()
        }

        // Looks up the journey whose guid equals the current passenger guid. Once its status
        // reaches 20 the fragment is created, and because initFragment sets fragment right away,
        // later emissions skip that step.
        viewModel.orderDetailLiveData.observe(this) { detail ->
            detail.paxJourneys?.firstOrNull { journey ->
                journey.passengerJourneyGuid == navigationEntity.getCurrentPaxJourneyGuid()
            }?.let { paxJourney ->
                if (paxJourney.orderStatus >= 20 && fragment == null) {
                    //只创建一次
                    initFragment()
                }

                // Example: with 20 stored, an update to 30 exposes once and stores 30. A repeated
                // 30 or a drop back to 20 sends nothing.
                if (trackedOrderStatus < paxJourney.orderStatus) {
                    trackedOrderStatus = paxJourney.orderStatus
                    HitchUbt.trackExposeHash(
                            HitchExposeUbtLogValues.EXPOSE_NAVI_EXP,
                            getExposeParams()
                    )
                }
            }
        }
        // Lifecycle-bound observe does not deliver until the activity is started, so this seed is
        // set before the first delivery. It takes the first passenger journey in any cached
        // detail, or orderStatus, so the exposure below is not repeated for the same status.
        trackedOrderStatus =
                viewModel.orderDetailLiveData.value?.paxJourneys?.firstOrNull()?.orderStatus
                        ?: orderStatus
        HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_NAVI_EXP,
                getExposeParams()
        )
    }

    /**
     * Every observer hangs off naviFragment's view mode through ?. calls. If naviFragment or its
     * view mode is null at this point, nothing is observed.
     */
    fun initObserver() {
        // A true quitNavi sends two click events, the inner-navi one with the fragment's params or
        // an empty map, and then closes the screen.
        naviFragment?.naviViewMode?.quitNavi?.observe(this) { canClose ->
            if (canClose) {
                HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_DRIV_NAVI_QUIT_INNER,
                        fragment?.getClickParams() ?: hashMapOf()
                )
                HitchUbt.trackClickHash(
                        HitchClickEvent(
                                "pool_navi_quit",
                                "pool_driv_navi",
                                "pool_navi_quit"
                        ), getNaviParams()
                )
                finish()
            }
        }

        // Forwards the ETA together with the current waypointsManager and orderStatus; it is
        // dropped while no fragment exists.
        naviFragment?.naviViewMode?.etaInfo?.observe(this) { etaInfo ->
            if (etaInfo != null) {
                fragment?.updateEta(etaInfo, waypointsManager, orderStatus)
            }
        }

        // A null or empty route list only records an exposure; otherwise each route is wrapped as
        // a RouteItemEntity, in order.
        naviFragment?.naviViewMode?.pathList?.observe(this) { routeList ->
            if (routeList.isNullOrEmpty()) {
                HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_PAGE_INNER_NAVIGATION_ROUTE_EMPTY
                )
            } else {
                fragment?.updateRouteList(
                        ArrayList(routeList.map {
                            PoolNaviRouteSelectView.RouteItemEntity(
                                    it
                            )
                        })
                )
            }
        }

        // The fragment marks the chosen route, and clearRoute then calls its resetRoute.
        naviFragment?.naviViewMode?.selectedPath?.observe(this) { selectedRoute ->
            if (selectedRoute == null) return@observe
            fragment?.selectPath(selectedRoute)
            clearRoute()
        }

        // Reduces each navi update to validity, speakNearbyPoint and jingxuan.
        // distinctUntilChanged compares with equals, so only a change is logged.
        naviFragment?.naviViewMode?.naviInfo?.map {
            val entity = it.routeInfo.naviExtraInfo?.hitchRouteExtraInfo
            NaviInfoExtraInfo(
                    it.routeInfo.isValid,
                    entity?.speakNearbyPoint,
                    entity?.jingxuan
            )
        }?.distinctUntilChanged()?.observe(this) { extraInfo ->
            Logger.d("PoolNaviActivity", "navi extra info: $extraInfo")
        }

        // The arrived index counts only inner waypoints that are not yet passed. Example: [S,
        // A(passed), B, C, E] drops the ends to [A, B, C], then filters to [B, C], so index 0
        // marks B. An index out of range is ignored by getOrNull.
        naviFragment?.naviViewMode?.arrivedWaypoint?.observe(this) { naviWaypoint ->
            if (naviWaypoint == null) return@observe
            //设置途经点已经经过
            getAddressItems()?.drop(1)?.dropLast(1)?.filter { item ->
                !item.isPassed && !item.isFirstRow
            }?.getOrNull(naviWaypoint.index)?.isPassed = true
            fragment?.refreshWaypoints()
        }
    }


    /**
     * Sets RESULT_OK for the caller, then adds a full-size container with the fragment id before
     * adding the fragment into it.
     */
    private fun initFragment() {
        setResult(Activity.RESULT_OK)
        findViewById<FrameLayout>(R.id.hl_car_navi_activity).addView(FrameLayout(this).apply {
            tag = "mapFragmentTag"
            id = R.id.driverMapOrderDetailContainer
        }, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ))

        fragment = FragmentManagementUtil.addFragment(
                this,
                supportFragmentManager,
                R.id.driverMapOrderDetailContainer,
                PoolNaviFragment::class.java,
                PoolNaviFragment::class.java.simpleName,
                null,
                true
        ) as PoolNaviFragment

        //请求详情
        viewModel.loadDetail(navigationEntity.getDriverJourneyGuid(), navigationEntity.getCurrentPaxJourneyGuid())
        // The block suspends until the activity is RESUMED; refreshOrder runs before
        // attachActivity, and the block is cancelled if the activity is destroyed first.
        lifecycleScope.launchWhenResumed {
            viewModel.refreshOrder()
            viewModel.attachActivity(this@PoolNaviActivity)
        }

        // Called with interface defaults now that fragment is non-null, so the fragment branch of
        // updateSettingBottomMargin applies unless overStatus is set.
        updateSettingBottomMargin()
    }

    /**
     * Uses the first address item as navigation start when the route is explicitly ordered
     * and its coordinates are valid.
     */
    private fun getExplicitStartPoi(addressItems: List<PoolNaviAddressItem>?): HLNaviPoi? {
        // A null or empty argument falls back to loadAddressItems; with neither, no start is
        // returned.
        val items = addressItems?.takeIf { it.isNotEmpty() }
                ?: loadAddressItems()?.takeIf { it.isNotEmpty() }
                ?: return null
        if (!items.isExplicitOrderedRoute()) return null
        val firstItem = items.first()
        // Only a first item whose pointRole is 2 can serve as the explicit start.
        if (firstItem.pointRole != 2) return null
        val positionModel = firstItem.positionModel
        // Missing or unparseable coordinates become 0.0, and 0.0 on either axis counts as invalid.
        // For example lat "31.2" with lon "" falls through and returns null.
        val lat = positionModel?.lat?.toDoubleOrNull() ?: 0.0
        val lon = positionModel?.lon?.toDoubleOrNull() ?: 0.0
        if (lat != 0.0 && lon != 0.0) {
            // The logged count is the item count minus two, floored at zero, so a two-item list
            // logs 0.
            Logger.info(
                    "PoolNaviActivity",
                    "\u5185\u7f6e\u5bfc\u822a\u4f7f\u7528\u6307\u5b9a\u8d77\u70b9 wayPointCount\u4e3a" + (items.size - 2).coerceAtLeast(0)
            )
            return HLNaviPoi(lat, lon, positionModel?.shortAddr ?: "", positionModel?.poiId ?: "")
        }
        Logger.d(
                "PoolNaviActivity",
                "\u6307\u5b9a\u8d77\u70b9\u5750\u6807\u65e0\u6548\uff0c\u5df2\u964d\u7ea7\u4e3a\u5b9e\u65f6\u5b9a\u4f4d startAddr\u4e3a" + positionModel?.shortAddr
        )
        return null
    }

    /**
     * Waits for RESUMED because the waypoint builder is suspend. A null or empty result is not
     * sent, so the navigator keeps its previous waypoints; setNaviParams follows the same path.
     */
    override fun updateNaviParams(
            startAddress: HitchRouteAddr?,
            endAddress: HitchRouteAddr?,
            waypointListWithStyle: List<PoolNaviAddressItem>?,
            isNavigation: Boolean?,
            orderId: String?,
            orderStatus: Int?
    ) {
        lifecycleScope.launchWhenResumed {
            formatAddressToWaypointList(startAddress, waypointListWithStyle, isNavigation, orderId, orderStatus)?.also {
                if (it.isNotEmpty()) {
                    naviFragment?.setWaypointList(it)
                }
            }
        }
    }

    override fun setNaviParams(
            startAddress: HitchRouteAddr?,
            endAddress: HitchRouteAddr?,
            waypointListWithStyle: List<PoolNaviAddressItem>?,
            isNavigation: Boolean?,
            orderId: String?,
            orderStatus: Int?
    ) {
        lifecycleScope.launchWhenResumed {
            formatAddressToWaypointList(startAddress, waypointListWithStyle, isNavigation, orderId, orderStatus)?.also {
                if (it.isNotEmpty()) {
                    naviFragment?.setWaypointList(it)
                }
            }
        }
    }

    override fun updateMargin(marginLeft: Int?, marginTop: Int?, marginRight: Int?, marginBottom: Int?) {
        naviFragment?.setOverviewMargins(marginLeft, marginTop, marginRight, marginBottom)
    }

    override fun updateMarginV2(paddingLeft: Int?, paddingTop: Int?, paddingRight: Int?, paddingBottom: Int?) {
        naviFragment?.setOverviewPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    override fun showCornerBitmap(bitmap: Bitmap) {
        naviFragment?.setCarBitmap(bitmap)
    }

    override fun showCarBitmap(bitmap: Bitmap) {
        naviFragment?.setDestinationBitmap(bitmap)
    }

    override fun setCarAndCornerBitmaps(carBitmap: Bitmap?, fourCornersBitmap: Bitmap?) {
        naviFragment?.setVehicleBitmaps(carBitmap, fourCornersBitmap)
    }

    /**
     * A null id is sent as 0L.
     */
    override fun selectPathById(pathId: Long?) {
        naviFragment?.setSelectedPathId(pathId ?: 0L)
    }

    /**
     * Both events then reset the route through navigationObserver. A repeat call with the same
     * observer and owner is accepted by LiveData without adding a second registration.
     */
    override fun finishNavi() {
        naviFragment?.naviViewMode?.routeRecalculated?.observe(this, navigationObserver)
        naviFragment?.naviViewMode?.routeReplanned?.observe(this, navigationObserver)
    }

    override fun removeNaviStateObserver() {
        naviFragment?.naviViewMode?.routeRecalculated?.removeObserver(navigationObserver)
        naviFragment?.naviViewMode?.routeReplanned?.removeObserver(navigationObserver)
    }

    override fun refreshNavi() {
        naviFragment?.clearOverview()
    }

    override fun setPathId(pathId: Long) {
        naviFragment?.removePath(pathId)
    }

    override fun stopNavi() {
        naviFragment?.stopNavi()
    }

    override fun reloadNavi() {
        naviFragment?.reloadNavi()
    }

    override fun recenterNavi() {
        naviFragment?.recenter()
    }

    override fun showRouteOverview() {
        naviFragment?.showOverview()
    }

    override fun changeViewMode(viewMode: Int) {
        naviFragment?.setViewMode(viewMode)
    }

    override fun updateOverviewOption(overviewOption: NaviOverviewOption) {
        naviFragment?.setOverviewOption(overviewOption)
    }

    override fun setUseNewNavi(isUseNew: Boolean) {
        naviFragment?.setUseNewRoute(isUseNew)
    }

    // Bottom margin of the navigation overview depends on whether the order panel is shown
    override fun updateSettingBottomMargin(overStatus: Boolean, margin: Int) {
        when {
            overStatus -> naviFragment?.setOverviewMargin(dp2px(10))
            fragment != null -> {
                if (margin > 0) {
                    naviFragment?.setOverviewMargin(margin)
                } else naviFragment?.setOverviewMargin(dp2px(201))
            }
            else -> naviFragment?.setOverviewMargin(dp2px(10))
        }
    }

    override fun updateOrderStatus(status: Int) {
        // Only statuses 10, 20, 30, 40 and 50 map to a scene; any other, including -1, sends an
        // empty business_sce.
        val businessScene = when (status) {
            10 -> "4"
            20 -> "5"
            30 -> "1"
            40 -> "2"
            50 -> "3"
            else -> ""
        }

        naviFragment?.setBusinessInfo(
                toJson(
                        hashMapOf(
                                "business_line" to "1",
                                "business_sce" to businessScene,
                                "paxOrderId" to navigationEntity.getCurrentPaxJourneyGuid(),
                                "driverOrderId" to navigationEntity.getDriverJourneyGuid()
                        )
                )
        )
    }

    override fun onStart() {
        super.onStart()

        // Paired with the page-out events in onStop; the second page event is sent only without
        // the route-select config, matching onStop.
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_INNER_ORDER_NAVIGATION, getPageParams())
        if (!isDriverNavigationRouteSelect()) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_INNER_NAVIGATION)
        }
    }

    override fun onResume() {
        super.onResume()
        // onEvent turns traffic off when TTS is closed, and this turns it back on each time the
        // screen resumes.
        if (naviFragment?.naviViewMode?.trafficEnabled?.value == false) {
            naviFragment?.setTrafficEnabled(true)
        }
        // Registered here and unregistered in onPause, so pushed messages arrive only while the
        // screen is in the foreground.
        HLMessagePusher.getInstance().receiveMessage(this, hitchMessagePageUris())
    }

    override fun onPause() {
        super.onPause()
        HLMessagePusher.getInstance().unregisterReceiver(this)
    }

    override fun onStop() {
        super.onStop()

        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_INNER_ORDER_NAVIGATION, getPageParams())

        if (!isDriverNavigationRouteSelect()) {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_INNER_NAVIGATION)
        }
    }

    override fun onDestroy() {
        // The waypoints manager, fatigue callback and navigation order entity are released before
        // super.onDestroy.
        waypointsManager?.release()
        HitchDriverFatigueDrivingManager.setCallback(null)
        HLNaviDataManager.setOrderEntity(null)
        super.onDestroy()
        unregisterEventBus(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlayTTSEvent) {
        if (!event.mIsOpen) {
            naviFragment?.setTrafficEnabled(false)
        }
    }


    /**
     * The last waypoint list sent to the navigator; only its size is compared.
     */
    private var filteredWaypoints: List<HitchRouteAddr> = emptyList()

    /**
     * 更新途经点列表并检测数量变化
     *
     * @param newList 新的途经点列表
     * @return true表示列表长度发生变化，false表示长度相同
     */
    private fun updateWaypointList(newList: List<HitchRouteAddr>): Boolean {
        // Compares sizes only: three old points replaced by three different points returns false.
        val isSizeChanged = filteredWaypoints.size != newList.size
        filteredWaypoints = newList
        return isSizeChanged
    }

    /**
     * 构建HLNaviWaypointModel对象
     */
    private fun buildWaypointModel(
            waypoint: HitchRouteAddr,
            isSetup: Boolean,
            tag: String?,
            index: Int,
            orderStatus: Int,
            isListSizeChanged: Boolean
    ): HLNaviWaypointModel {
        // Coordinates that cannot be parsed become 0.0, and every waypoint gets type 3.
        val waypointModel = HLNaviWaypointModel().apply {
            lat = waypoint.lat?.toDoubleOrNull() ?: 0.0
            lon = waypoint.lon?.toDoubleOrNull() ?: 0.0
            poiId = waypoint.poiId
            poiName = waypoint.shortAddr
            this.index = index
            type = 3
            hasChangeMarkConfig = true
        }

        // wayId 999 marks the start point added in formatAddressToWaypointList; it gets no
        // progress marker and uses a fixed 24 by 35 dp icon instead of the tag view.
        if (waypoint.wayId != 999) {
            waypointModel.progressMarker = ProgressMarkerConfig().apply {
                resId = R.drawable.vehicle_way_point_ic
                clickCallback = null
            }
        }

        val marker = NaviMarkerConfig().apply {
            val tagType = getWaypointTagType(waypoint)
            // The tag view is built even for the 999 start point, because anchorU is read from it.
            val tagView = PoolNaviWaypointTagView(this@PoolNaviActivity).apply {
                this.tagText = tag
                this.tagType = tagType
            }

            bitmap = if (waypoint.wayId == 999) {
                createIconBitmap(R.drawable.hitch_waypoint_start_icon, 24, 35)
            } else tagView.toBitmap()

            zIndex = 6f
            val centerX = tagView.getTvBottomViewCenterXPercentage()
            // A negative center percentage falls back to 0.5, the horizontal middle.
            anchorU = if (centerX >= 0f) centerX else 0.5f

            // Tag types 1 and 2 anchor at the vertical middle; every other type anchors at the
            // bottom edge.
            anchorV = if (tagType == 1 || tagType == 2) 0.5f else 1.0f

            clickCallback = { }
        }

        waypointModel.markerConfig = listOf(marker)
        return waypointModel
    }


    /**
     * 将地址转换为途经点列表
     */
    private suspend fun formatAddressToWaypointList(
            startPoint: HitchRouteAddr?,
            addr: List<PoolNaviAddressItem>?,
            displayFourCorners: Boolean?,
            paxGuid: String?,
            viewMode: Int?
    ): List<HLNaviWaypointModel>? {
        // A route flagged empty in the view model yields an empty list before any other work.
        if (viewModel.isRouteEmpty) return emptyList()

        // Without an address list the entity's way points are used. Otherwise the first and last
        // items are dropped, passed items are removed, and positions are taken; for example [S, A,
        // B(passed), E] gives [A].
        var originalWayPoints: List<HitchRouteAddr> = if (addr.isNullOrEmpty()) {
            navigationEntity.wayPoints
        } else {
            addr.drop(1).dropLast(1).filterNot { it.isPassed }.mapNotNull { it.positionModel }
        }

        val orderId = paxGuid.takeIf { !it.isNullOrEmpty() } ?: navigationEntity.getCurrentPaxJourneyGuid()
        // The explicit argument wins, then the fragment's navigating state, then false.
        val displayCarMarker = displayFourCorners ?: fragment?.isNavigating() ?: false
        val isAfterBoarding = viewMode ?: orderStatus

        var needAppendStart = false

        val nsvce: AbTestResult = HitchABTestManager2.getAbTestResult(
                "202507171030129136",
                "202507171030139799",
        )

        // Only this experiment version, together with status 10, 20 or 30, prepends a start point.
        // A passed startPoint is changed in place to wayId 999; otherwise a new one is built from
        // the entity's start fields.
        if (TextUtils.equals(nsvce.versionID, "202507221023561820") &&
                (isAfterBoarding == 10 || isAfterBoarding == 20 || isAfterBoarding == 30)) {
            val start = startPoint?.apply { wayId = 999 } ?: HitchRouteAddr().apply {
                lat = navigationEntity.getStartLat()
                lon = navigationEntity.getStartLon()
                shortAddr = navigationEntity.getStartAddress()
                poiId = navigationEntity.getStartPoiId()
                wayId = 999
            }
            originalWayPoints = listOf(start) + originalWayPoints
            needAppendStart = true
        }
        if (originalWayPoints.isEmpty()) return emptyList()
        val originalWayIds = originalWayPoints.map { it.wayId }.toSet()

        // A new manager is created on each call, and only when there are way ids and a non-empty
        // order id.
        waypointsManager = if (originalWayIds.isNotEmpty() && !orderId.isNullOrEmpty()) {
            OrderWaypointsManager.create(
                    orderId,
                    originalWayIds,
                    OrderWaypointsManager.BusinessType.HITCH,
            )
        } else null

        val finalWayIds = waypointsManager?.getValidWayIds() ?: originalWayIds
        // The start point counts as confirmed only if 999 survives the manager's filter and it was
        // prepended in this call.
        val startPointConfirmed = finalWayIds.contains(999)

        val confirmedWaypoints = needAppendStart && startPointConfirmed
        // Keeps the original order. Entries sharing a wayId are kept or dropped together.
        val finalWaypoints = originalWayPoints.filter { finalWayIds.contains(it.wayId) }

        // True only when the car marker is shown and the status is 50; it is passed as isSetup.
        val isTransportTo = displayCarMarker && isAfterBoarding == 50

        // Must run on every non-empty call, so the next call compares against this list.
        val listSizeChanged = updateWaypointList(finalWaypoints)

        // A tag from a matching address item wins. Otherwise index 0 of a confirmed start gets 起点
        // and the rest get 途经; for example [start 999, A tagged X] gives 起点 and X.
        return finalWaypoints.takeIf { it.isNotEmpty() }?.let {
            when (it.size) {
                1 -> {
                    val tag = findWaypointTag(it[0]) ?: if (confirmedWaypoints) "起点" else "途经"
                    listOf(buildWaypointModel(it[0], isTransportTo, tag, 0, isAfterBoarding, listSizeChanged))
                }
                else -> {
                    it.mapIndexed { index, waypoint ->
                        val startSignTag = if (confirmedWaypoints && index == 0) "起点" else "途经"
                        val tag = findWaypointTag(waypoint) ?: startSignTag
                        buildWaypointModel(waypoint, isTransportTo, tag, index, isAfterBoarding, listSizeChanged)
                    }
                }
            }
        }
    }

    private val waypointTagCache by lazy {
        mutableMapOf<String, String>()
    }

    /**
     * A non-empty packageId gives the package-keyed map; otherwise the order status and passenger
     * guid are sent.
     */
    fun getPageParams(): HashMap<String, String> {
        return if (packageId.isNotEmpty()) {
            hashMapOf(
                    "driv_journey_guid" to navigationEntity.getDriverJourneyGuid(),
                    "package_id" to packageId
            )
        } else {
            hashMapOf(
                    "order_status" to orderStatus.toString(),
                    "pax_journey_guid" to navigationEntity.getCurrentPaxJourneyGuid(),
                    "driv_journey_guid" to navigationEntity.getDriverJourneyGuid()
            )
        }
    }

    /**
     * Reads LocationManager's current coordinates into a fresh poi on each call.
     */
    fun getCurrentLocationPoi(): HelloNaviPoi {
        return HelloNaviPoi().apply {
            lat = LocationManager.getInstance().curLatLng.latitude
            lon = LocationManager.getInstance().curLatLng.longitude
        }
    }

    fun isDriverNavigationRouteSelect(): Boolean {
        return driverNavigationRouteSelect
    }

    override fun clearRoute() {
        fragment?.resetRoute()
    }

    /**
     * The driver's current GPS is added after the map is built, as "lat,lon".
     */
    fun getNaviClickParams(): HashMap<String, String> {
        val paxJourneyGuid = viewModel.navigationEntity?.getCurrentPaxJourneyGuid() ?: ""
        val driverJourneyGuid = viewModel.navigationEntity?.getDriverJourneyGuid() ?: ""

        return hashMapOf(
                "driv_journey_guid" to driverJourneyGuid,
                "pax_guid" to paxJourneyGuid,
                "order_status" to orderStatus.toString(),
                "navi_type" to "1",
                "destination_gps" to "${viewModel.navigationEntity?.endLat},${viewModel.navigationEntity?.endLon}"
        ).also {
            val poi = getCurrentLocationPoi()
            it["driv_gps"] = "${poi.lat},${poi.lon}"
        }
    }

    /**
     * Uses trackedOrderStatus rather than orderStatus, and adds package_status only when a package
     * id is present.
     */
    private fun getExposeParams(): HashMap<String, String> {
        val pkgId = viewModel.navigationEntity?.getPackageId()
        return if (pkgId.isNullOrEmpty()) hashMapOf(
                "driv_journey_guid" to (viewModel.navigationEntity?.getDriverJourneyGuid() ?: ""),
                "order_status" to trackedOrderStatus.toString(),
                "pax_journey_guid" to (viewModel.navigationEntity?.getCurrentPaxJourneyGuid() ?: "")
        ) else hashMapOf(
                "package_id" to pkgId,
                "package_status" to (viewModel.navigationEntity?.getPackageStatus() ?: ""),
                "driv_journey_guid" to (viewModel.navigationEntity?.getDriverJourneyGuid() ?: ""),
                "order_status" to trackedOrderStatus.toString()
        )
    }

    fun getAddressItems(): List<PoolNaviAddressItem>? {
        return mAddressItems
    }

    fun setAddressItems(items: List<PoolNaviAddressItem>) {
        this.mAddressItems = items
    }

    /**
     * Fills from the Intent only while the cache is null, so a list set through setAddressItems is
     * never replaced.
     */
    fun loadAddressItems(): List<PoolNaviAddressItem>? {
        if (mAddressItems == null) {
            mAddressItems = intent?.getParcelableArrayListExtra<PoolNaviAddressItem>(
                    "key_pool_navi_address_list"
            )
        }
        return mAddressItems
    }

    /**
     * routeNumber defaults to 0, and navi_status is added only when it is given.
     */
    fun getNaviParams(routeNumber: Int? = null, naviStatus: Int? = null): HashMap<String, String> {
        val guids = paxJourneyGuids
        return hashMapOf(
                "driv_journey_guid" to navigationEntity.getDriverJourneyGuid(),
                "pax_journey_guid" to (guids?.getOrNull(0) ?: ""),
                "pool_pax_journey_guid" to (guids?.getOrNull(1) ?: ""),
                "third_pax_journey_guid" to (guids?.getOrNull(2) ?: ""),
                "is_reply" to isReply.toString(),
                "is_group" to isGroup.toString(),
                "route_number" to (routeNumber ?: 0).toString()
        ).also {
            naviStatus?.let { status -> it["navi_status"] = status.toString() }
        }
    }
}
