/*
 * Shows a matched driver's journey next to the passenger's own trip, on a map fragment and a
 * detail panel, and lets the passenger invite that driver, publish and invite in one request, open
 * a chat or confirm a start time. Input comes either from a deep link, whose data query parameter
 * the ViewModel parses off the main thread, or from serializable intent extras. A pageType of 3
 * makes every map step read the passenger's coordinates from publishModel instead of orderDetail.
 * initView fills the panel, calls updateMapMarkers (which ends in updateRouteMap) and then asks
 * the ViewModel to load data. ViewModel LiveData for peer journeys, driver detail and route paths
 * then drives more drawing and analytics, and click handlers and network results hand control back
 * to ViewModel methods, often only once the page is resumed.
 */
package com.cytavel.hitch.business.order.details.pre

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.messagepush.passengerPreOrderDetailPageUri
import com.cytavel.hitch.business.model.details.model.api.PassengerInviteDriverRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerPreOrderAndInviteDriverRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.dialog.HitchPeerPassengerDialog
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPaxConfirmStartDateTimeDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.route.passenger.detail.model.HitchPaxPublishModel
import com.cytavel.hitch.databinding.HitchActivityOrderDetailPrePassengerBinding
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import com.cytavel.hiubt.HiUBT
import com.cytavel.maphitch.HitchOrderRouteFragment
import com.cytavel.maphitch.IHitchOrderRoute
import com.cytavel.service.productcenter.ProductCenterServiceManager
import com.cytavel.service.productcenter.UGHPServiceManager
import com.cytavel.vehicle.ext.hlMessagePusher
import com.cytavel.vehicle.ext.immersionBar
import com.cytavel.vehicle.ext.tcp
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ext.unReadIm
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.sankuai.waimai.router.annotation.RouterUri
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 乘客下单前行程详情页
 */
@RouterUri(path = ["/hitch/passenger/pre/order/detail"])
class HitchOrderDetailPassengerPreActivity : HitchBaseActivity() {
    /**
     * Assigned in onCreate from the view tree that is already attached, so it must not be read
     * before onCreate has run.
     */
    lateinit var binding: HitchActivityOrderDetailPrePassengerBinding
    override fun getContentView(): Int = R.layout.hitch_activity_order_detail_pre_passenger
    /**
     * The map fragment seen through IHitchOrderRoute, or null when the fragment is missing or
     * doesn't implement it; every map call goes through ?. and is skipped in that case.
     */
    var orderRoute: IHitchOrderRoute? = null
    var matchOrderInfo: PassengerMatchOrderInfo? = null
    var orderDetail: PassengerOrderDetail? = null
    var publishModel: HitchPaxPublishModel? = null
    /**
     * Stays TYPE_UNKNOWN on the deep-link path unless something else sets it; the extras path
     * reads it from the same KEY_INVITE_SOURCE extra that inviteSource uses.
     */
    var pageType:Int = TYPE_UNKNOWN

    /**
     * Scoped to this activity through ViewModelProvider(this), so one instance serves all the
     * callbacks below and survives configuration changes.
     */
    val viewModel by lazy {
        ViewModelProvider(this).get(HitchOrderDetailPassengerPreViewModel::class.java)
    }

    companion object {
        private const val KEY_INVITE_SOURCE = "key_invite_source"
        private const val TYPE_UNKNOWN = 0
        /**
         * The only pageType checked by name; when it matches, the map and panel code takes the
         * passenger's start and end from publishModel, and the panel is filled without an
         * orderDetail.
         */
        private const val TYPE_PASSENGER_PRE_ORDER = 3
    }

    // 行程是否伸开
    private var expanded: Boolean = true

    // 从哪个入口点进入详情页的
    val inviteSource by lazy {
        // For the deep link, the query parameter wins. If it is absent, getQueryParameter returns
        // null, the ?. chain yields null and the elvis falls back to the int extra, then to 0.
        if ("/hitch/passenger/pre/order/detail" == intent?.data?.path) {
            intent?.data?.getQueryParameter(KEY_INVITE_SOURCE)?.toIntOrDefault(0)
                ?: intent?.getIntExtra(KEY_INVITE_SOURCE, 0) ?: 0
        } else {
            // Any other launch reads only the int extra, with 0 when it is missing or the intent
            // is null.
            intent?.getIntExtra(KEY_INVITE_SOURCE, 0) ?: 0
        }
    }
    /**
     * Set in onCreate and again in every onStart; onStop measures pageTime from the latest of
     * these.
     */
    var enterTimeMillis = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = findViewById<ViewGroup>(android.R.id.content)
        // Binds to the first child of android.R.id.content, so the layout from getContentView must
        // already be set by the base class; a binding that doesn't match the view tree fails here.
        binding = HitchActivityOrderDetailPrePassengerBinding.bind(root.getChildAt(0))
        hlMessagePusher(passengerPreOrderDetailPageUri())
        immersionBar(StatusBarDarkFontConfig)
        // The arguments Bundle is replaced and then filled with the three map options; this only
        // has an effect if the fragment reads them after this point.
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.fMultiRoute)?.apply {
                arguments = Bundle().apply {
                    putBoolean("use_new_style", true)
                }
                arguments?.putInt("vehicle_map_type", 1)
                arguments?.putInt("key_map_business", 1)
            }
        orderRoute = mapFragment as? IHitchOrderRoute
        if ("/hitch/passenger/pre/order/detail" == intent?.data?.path) {
            // Parsing runs on Dispatchers.Default. initView and subscribeOrderStatus run back on
            // the lifecycleScope dispatcher only after parseDetailUri returns, so they see
            // whatever state the parse leaves on the activity.
            lifecycleScope.launchWhenCreated {
                withContext(Dispatchers.Default) {
                    viewModel.parseDetailUri(
                        this@HitchOrderDetailPassengerPreActivity,
                        intent.data?.getQueryParameter("data")
                    )
                }
                initView()
                subscribeOrderStatus()
            }
        } else {
            // Each extra is cast with as?, so a missing key or a value of another type leaves the
            // field null instead of throwing.
            orderDetail =
                intent?.getSerializableExtra(
                    "match_passenger_data"
                ) as? PassengerOrderDetail?
            matchOrderInfo =
                intent?.getSerializableExtra(
                    "match_driver_data"
                ) as? PassengerMatchOrderInfo?
            publishModel = intent?.getSerializableExtra("pre_order_and_invite_data") as?HitchPaxPublishModel
            pageType = intent?.getIntExtra(KEY_INVITE_SOURCE, TYPE_UNKNOWN) ?: TYPE_UNKNOWN
            // Called directly here, because the extras are already read and there is nothing to
            // wait for.
            initView()
        }
        // This subscribes when the orderGuid is already set at this point, such as one from the
        // intent extras. The deep-link path subscribes again once its parsing completes.
        subscribeOrderStatus()
        // The panel and button callbacks are attached only when the page first reaches RESUMED, so
        // taps before that point reach no handler.
        lifecycleScope.launchWhenResumed {
            binding.preOrderDetail?.callBack = this@HitchOrderDetailPassengerPreActivity
            binding.preOrderDetail?.avatarClickCallback = {
                viewModel.onAvatarClick(this@HitchOrderDetailPassengerPreActivity)
            }
            binding.actionButton?.setOnClickListener {
                runNoQuickClick {
                    viewModel.onContactClick(this@HitchOrderDetailPassengerPreActivity)
                }
            }
        }

        // Observers are registered with this activity as owner, so they receive values only while
        // started and are removed on destroy.
        observeViewModel()
        // elapsedRealtime is monotonic, so clock changes do not affect pageTime. onStop measures
        // from the latest onStart, so each visit is timed on its own.
        enterTimeMillis = SystemClock.elapsedRealtime()
    }

    /**
     * Does nothing unless orderDetail holds a non-null orderGuid and the lifecycle is not
     * DESTROYED. The guid is captured when the subscription is made, so a later change to
     * orderDetail doesn't reach this callback.
     */
    private fun subscribeOrderStatus() {
        orderDetail?.orderGuid?.let { orderGuid ->
            if (Lifecycle.State.DESTROYED != lifecycle.currentState) {
                // 订阅该订单的 TCP 推送
                tcp(4111) {
                    // Each push registered through tcp(4111) hands the captured guid to the
                    // ViewModel, which decides how to react.
                    viewModel.onPassengerStatusChanged(
                        this@HitchOrderDetailPassengerPreActivity,
                        orderGuid
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Restarts the timer on each return to the foreground, so a page left and reopened reports
        // only the latest visit.
        enterTimeMillis = SystemClock.elapsedRealtime()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_DRIV_JOURNEY_DETAIL)
    }

    override fun onStop() {
        super.onStop()
        // pageTime is in whole seconds by integer division; 65,400 ms elapsed is sent as "65" and
        // anything under 1,000 ms as "0".
        val parameter = viewModel.getUbtParams().apply {
            put(
                "pageTime", ((SystemClock.elapsedRealtime() - enterTimeMillis) / 1000).toString()
            )
        }
        HitchUbt.trackPageOutHash(
            HitchPageOutUbtLogValues.PAGE_PAX_DRIV_JOURNEY_DETAIL_OUT,
            parameter
        )
    }

    //region 初始化
    /**
     * 初始化地图显示
     */
    fun initView() {
        // Everything in this block needs matchOrderInfo; without it, only markers, route zoom and
        // loadData run.
        matchOrderInfo?.let { matchInfo ->
            unReadIm(matchInfo.driverId) {
                binding.preOrderDetail?.resetRedDot(it)
            }
            // The pre-order page has no passenger order yet, so the panel is filled from the match
            // alone, with null for the detail.
            if (pageType == TYPE_PASSENGER_PRE_ORDER) {
                binding.preOrderDetail?.let { it.visible() }
                binding.preOrderDetail?.setDetailFromMatch(matchInfo, null, pageType)
            } else {
                // On other pages the panel is shown only when orderDetail exists; if it is null
                // the panel stays as the layout left it.
                orderDetail?.let {
                    binding.preOrderDetail?.let { it.visible() }
                    binding.preOrderDetail?.setDetailFromMatch(matchInfo, it)
                    updateRouteMap()
                }
            }
        }
        // Runs even when matchOrderInfo is null; the coordinate fallbacks below then place markers
        // at 0.0.
        updateMapMarkers()
        // Passes the current order, match and pageType to the ViewModel, which fills the LiveData
        // that observeViewModel listens to.
        viewModel.loadData(orderDetail, matchOrderInfo, pageType)
    }

    /**
     * Stores the panel state, then re-zooms at once so the map padding follows the new state.
     */
    fun setExpanded(expand: Boolean) {
        expanded = expand
        updateRouteMap()
    }

    /**
     * Builds the list of every coordinate to fit in view. For example, a pre-order page with both
     * driver positions, a publishModel and two peer journeys gives 2 + 2 + 4 = 8 points.
     */
    fun updateRouteMap() {
        val points = arrayListOf<VehicleLatLng>()
        matchOrderInfo?.startPosition?.apply {
            points.add(VehicleLatLng(lat.toDoubleOrDefault(0.0), lon.toDoubleOrDefault(0.0)))
        }
        matchOrderInfo?.endPosition?.apply {
            points.add(VehicleLatLng(lat.toDoubleOrDefault(0.0), lon.toDoubleOrDefault(0.0)))
        }
        // Exactly one source supplies the passenger's own start and end: publishModel on the
        // pre-order page, orderDetail otherwise.
        if(pageType == TYPE_PASSENGER_PRE_ORDER){
            publishModel?.apply {
                points.add(VehicleLatLng(startLat.toDoubleOrDefault(0.0), startLon.toDoubleOrDefault(0.0)))
                points.add(VehicleLatLng(endLat.toDoubleOrDefault(0.0), endLon.toDoubleOrDefault(0.0)))
            }
        }else {
            orderDetail?.startPosition?.apply {
                points.add(VehicleLatLng(lat.toDoubleOrDefault(0.0), lon.toDoubleOrDefault(0.0)))
            }
            orderDetail?.endPosition?.apply {
                points.add(VehicleLatLng(lat.toDoubleOrDefault(0.0), lon.toDoubleOrDefault(0.0)))
            }
        }
        // Reads the current LiveData value, not a subscription, so peer journeys that arrive later
        // appear only when this method runs again.
        viewModel.getPeerPaxJourneys().value?.forEach {
            points.add(
                VehicleLatLng(
                    it.startPosition?.lat.toDoubleOrDefault(0.0),
                    it.startPosition?.lon.toDoubleOrDefault(0.0)
                )
            )
            points.add(
                VehicleLatLng(
                    it.endPosition?.lat.toDoubleOrDefault(0.0),
                    it.endPosition?.lon.toDoubleOrDefault(0.0)
                )
            )
        }
        // The expanded panel uses larger padding, with a fourth value of 900 against 700 when
        // collapsed, so the fitted route keeps clear of more of the screen.
        orderRoute?.zoomIntoRoute(
            when {
                expanded -> {
                    IVehicleMap.Padding(320, 320, 320, 900)
                }
                else -> {
                    IVehicleMap.Padding(220, 220, 220, 700)
                }
            }, points
        )
    }

    /**
     * 更新地图上的标记
     */
    fun updateMapMarkers() {
        // Markers are set only when the map fragment exists; the POI and route drawing further
        // down also goes through orderRoute?. and is skipped without it.
        orderRoute?.let { orderRoute ->
            val driver = HitchOrderRouteFragment.DriverInfo(
                VehicleLatLng(
                    matchOrderInfo?.startPosition?.lat.toDoubleOrDefault(0.0),
                    matchOrderInfo?.startPosition?.lon.toDoubleOrDefault(0.0)
                ), VehicleLatLng(
                    matchOrderInfo?.endPosition?.lat.toDoubleOrDefault(0.0),
                    matchOrderInfo?.endPosition?.lon.toDoubleOrDefault(0.0)
                )
            )
            // Uses the same pageType split as updateRouteMap, so the markers and the zoomed area
            // come from the same coordinates.
            val passenger = HitchOrderRouteFragment.PassengerInfo(
                if(pageType == TYPE_PASSENGER_PRE_ORDER){
                    VehicleLatLng(
                        publishModel?.startLat.toDoubleOrDefault(0.0),
                        publishModel?.startLon.toDoubleOrDefault(0.0)
                    )
                }else{
                    VehicleLatLng(
                        orderDetail?.startPosition?.lat.toDoubleOrDefault(0.0),
                        orderDetail?.startPosition?.lon.toDoubleOrDefault(0.0)
                    )
                },
                if(pageType == TYPE_PASSENGER_PRE_ORDER){
                    VehicleLatLng(
                        publishModel?.endLat.toDoubleOrDefault(0.0),
                        publishModel?.endLon.toDoubleOrDefault(0.0)
                    )
                }else{
                    VehicleLatLng(
                        orderDetail?.endPosition?.lat.toDoubleOrDefault(0.0),
                        orderDetail?.endPosition?.lon.toDoubleOrDefault(0.0)
                    )
                }
            )
            orderRoute.setOrderInfo(driver, passenger)
        }
        //起点终点位置
        val startPoi = if(pageType == TYPE_PASSENGER_PRE_ORDER){
            // Built by hand because publishModel has no route-address form; mapLat/mapLon and
            // lat/lon are given the same values, and poiType and originalShortAddr are left empty.
            VehiclePoi().apply {
                mapLat = publishModel?.startLat.toDoubleOrDefault(0.0)
                mapLon = publishModel?.startLon.toDoubleOrDefault(0.0)
                lat = publishModel?.startLat.toDoubleOrDefault(0.0)
                lon = publishModel?.startLon.toDoubleOrDefault(0.0)
                shortAddr = publishModel?.startShortAddr?:""
                longAddr = publishModel?.startLongAddr?:""
                cityCode = publishModel?.startCityCode?:""
                cityName = publishModel?.startCityName?:""
                adCode = publishModel?.startAdCode?:""
                poiId = publishModel?.startPoiId?:""
                poiType = ""
                originalShortAddr = ""
            }
        }else {
            // When orderDetail or its position is missing, or the conversion returns null, an
            // empty VehiclePoi is used, so the draw calls always get a non-null value.
            HitchRouteAddr.toRouteAddress(orderDetail?.startPosition)?.toVehiclePoi() ?: VehiclePoi()
        }
        val endPoi =if(pageType == TYPE_PASSENGER_PRE_ORDER){
            VehiclePoi().apply {
                mapLat = publishModel?.endLat.toDoubleOrDefault(0.0)
                mapLon = publishModel?.endLon.toDoubleOrDefault(0.0)
                lat = publishModel?.endLat.toDoubleOrDefault(0.0)
                lon = publishModel?.endLon.toDoubleOrDefault(0.0)
                shortAddr = publishModel?.endShortAddr?:""
                longAddr = publishModel?.endLongAddr?:""
                cityCode = publishModel?.endCityCode?:""
                cityName = publishModel?.endCityName?:""
                adCode = publishModel?.endAdCode?:""
                poiId = publishModel?.endPoiId?:""
                poiType = ""
                originalShortAddr = ""
            }
        } else {
            HitchRouteAddr.toRouteAddress(orderDetail?.endPosition)?.toVehiclePoi() ?: VehiclePoi()
        }
        // The driver's own start and end, used for the pickup route.
        val driverStartPoi =
            HitchRouteAddr.toRouteAddress(matchOrderInfo?.startPosition)?.toVehiclePoi() ?: VehiclePoi()
        val driverEndPoi =
            HitchRouteAddr.toRouteAddress(matchOrderInfo?.endPosition)?.toVehiclePoi() ?: VehiclePoi()

        // Drawing is deferred to a coroutine that starts once the lifecycle is at least CREATED,
        // while updateRouteMap just below runs synchronously, so the zoom can happen before the
        // routes are drawn.
        lifecycleScope.launchWhenCreated {
            orderRoute?.showRoutePois(startPoi, endPoi)
            orderRoute?.drawRideRoute(startPoi, endPoi)
            orderRoute?.drawPickupRoute(driverStartPoi, driverEndPoi)
        }
        updateRouteMap()
    }
    //endregion

    //region 业务逻辑

    /**
     * 乘客邀约司机
     */
    fun inviteDriver() {
        // The click is tracked before any network work, so it is logged even when the request
        // later fails.
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_PAX_INVITE_DRIV, viewModel.getUbtParams()
        )
        lifecycleScope.launch {
            // Every path through the coroutine calls hideLoading once the response arrives.
            showLoading()
            val passengerInviteDriverRequest = PassengerInviteDriverRequest().apply {
                passengerJourneyGuid = orderDetail?.orderGuid
                // The driver journey guid is sent only when non-empty, so an empty guid leaves the
                // request field at its default instead of an empty string.
                if (!matchOrderInfo?.driverGuid.isNullOrEmpty()) {
                    driverJourneryGuid = matchOrderInfo?.driverGuid
                }
                driverId = matchOrderInfo?.driverId
                journeyLineId = matchOrderInfo?.journeyLineId
                // The elvis binds before the comparison, so a null percent counts as 0.0 and is
                // not sent; 0.85 is sent as "0.85".
                if (matchOrderInfo?.hitchPercent ?: 0.0 > 0) {
                    hitchPercent = matchOrderInfo?.hitchPercent.toString()
                }
                // Qualified with the activity so that the lazy inviteSource is read, not the
                // request field of the same name.
                inviteSource = this@HitchOrderDetailPassengerPreActivity.inviteSource
            }
            val response = HitchPassengerRepo.inviteDriver(passengerInviteDriverRequest)
            // Every response is reported with its code and message, failures included.
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_INVITEDRIVER, "code" to "${response.code}", "errorMessage" to (response.msg ?: "")
            )
            hideLoading()
            if (response.isSuccess) {
                // Any exception in these steps is caught and reported as an expose event; the
                // steps after the one that threw are skipped.
                try {
                    binding.preOrderDetail?.setInviteSuccess()
                    showMessage(getString(R.string.hitch_passenger_has_invite_success))
                    // Runs once the page is resumed, so a response that arrives while the page is
                    // in the background is handled on return.
                    lifecycleScope.launchWhenResumed {
                        viewModel.onInviteDriverResumed(this@HitchOrderDetailPassengerPreActivity)
                    }
                    matchOrderInfo?.let {
                        // Falls back to journeyLineId when the driver guid is empty; for example,
                        // a guid of "" with line id "L1" broadcasts and stores "L1".
                        var driverGuid = it.driverGuid
                        if (driverGuid.isEmpty()) {
                            driverGuid = it.journeyLineId
                        }
                        LocalBroadcastManager.getInstance(application).sendBroadcast(
                            Intent("com.cytavel.hitch.invite_driver_ok").apply {
                                putExtra("KEY_DRIVER_ORDER_GUID", driverGuid)
                            }
                        )
                        // Saves the same guid under invite_success_driver_guid, so code that reads
                        // it later can pick up the invited driver.
                        HitchSPConfig.getInstance(this@HitchOrderDetailPassengerPreActivity)
                            .putString("invite_success_driver_guid", driverGuid)
                    }
                    EventBus.getDefault().post(
                        RefreshEvent(1)
                    )
                } catch (e: Exception) {
                    HitchUbt.trackExpose(
                        HitchExposeEvent(
                            "renzhongPassengerInvitePage",
                            "renzhongPassengerInvitePage",
                            "renzhongPassengerInvitePage"
                        )
                    )
                }
            } else if (response.isApiFailed) {
                // Code 217 hands over to the ViewModel's retry path on the separate coroutine
                // member instead of lifecycleScope.
                if (217 == response.code) {
                    coroutine.launch {
                        viewModel.onInviteDriverRetry(this@HitchOrderDetailPassengerPreActivity)
                    }
                } else if (222 == response.code) {
                    HitchSimpleDialog(this@HitchOrderDetailPassengerPreActivity).Builder()
                        .setTitle(response.msg ?: getString(R.string.hitch_cancel_overrun_passenger))
                        .setPositiveText(getString(R.string.hitch_i_know)).setPositiveClick {
                        }.setNegativeText(getString(R.string.hitch_read_rule)).setNegativeClick {
                            viewModel.onReadRuleClick(this@HitchOrderDetailPassengerPreActivity)
                        }.build().show()
                } else {
                    // Any other API failure shows the server message. A response that is neither
                    // success nor API failure shows nothing beyond hiding the loading view.
                    showError(response.msg)
                }
            }
        }
    }

    /**
     * 下单并邀约司机
     */
    fun preOrderAndInvite() {
        lifecycleScope.launch {
            showLoading()
            // Every field is copied from publishModel; if publishModel is null the request is sent
            // with its defaults, and fromScene is not set either.
            val passengerPreOrderAndInviteDriverRequest = PassengerPreOrderAndInviteDriverRequest().apply {
                publishModel?.let {
                    startLon = it.startLon
                    startLat = it.startLat
                    startLongAddr = it.startLongAddr
                    startShortAddr = it.startShortAddr
                    startCityCode = it.startCityCode
                    startAdCode = it.startAdCode
                    startPoiId = it.startPoiId
                    startIsRecommend = it.startIsRecommend
                    startRegeoInfo = it.startRegeoInfo
                    startAdName = it.startAdName
                    endLon = it.endLon
                    endLat = it.endLat
                    endLongAddr = it.endLongAddr
                    endShortAddr = it.endShortAddr
                    endCityCode = it.endCityCode
                    endAdCode = it.endAdCode
                    endPoiId = it.endPoiId
                    endRegeoInfo = it.endRegeoInfo
                    endAdName = it.endAdName
                    hitchPercent = it.hitchPercent
                    driverOrderId = it.driverOrderId
                    routerId = it.routerId
                    planStartTime = it.planStartTime
                    startPlanTime = it.startPlanTime
                    endPlanTime = it.endPlanTime
                    startPlanStartTime = it.startPlanStartTime
                    endPlanStartTime = it.endPlanStartTime
                    waitTime = it.waitTime
                    allowCarpoolStatus = it.allowCarpoolStatus
                    poolStatus = it.poolStatus
                    actionType = it.actionType
                    bearHighwayFeeType = it.bearHighwayFeeType
                    passengerPrice = it.passengerPrice
                    passengerCount = it.passengerCount
                    agreeProtocol = it.agreeProtocol
                    // Copied into a new mutable list, so the request doesn't share the model's
                    // list.
                    selectedPublish = it.selectedPublish.toMutableList()
                    fromScene = 2
                }
            }
            // Unlike inviteDriver, no click or expose tracking wraps this call.
            val response = HitchPassengerRepo.preOrderAndInviteDriver(passengerPreOrderAndInviteDriverRequest)
            hideLoading()
            if (response.isSuccess) {
                try {
                    binding.preOrderDetail?.setInviteSuccess()
                    showMessage(getString(R.string.hitch_passenger_has_invite_success))
                    lifecycleScope.launchWhenResumed {
                        // The response is handed over, so the ViewModel can use what the server
                        // returned once the page is resumed.
                        viewModel.onPreOrderResumed(response,this@HitchOrderDetailPassengerPreActivity)
                    }
                    matchOrderInfo?.let {
                        var driverGuid = it.driverGuid
                        if (driverGuid.isEmpty()) {
                            driverGuid = it.journeyLineId
                        }
                        LocalBroadcastManager.getInstance(application).sendBroadcast(
                            Intent("com.cytavel.hitch.invite_driver_ok").apply {
                                putExtra("KEY_DRIVER_ORDER_GUID", driverGuid)
                            }
                        )
                        HitchSPConfig.getInstance(this@HitchOrderDetailPassengerPreActivity)
                            .putString("invite_success_driver_guid", driverGuid)
                    }
                    EventBus.getDefault().post(
                        RefreshEvent(1)
                    )
                    // After a successful pre-order, both Bluetooth service calls run inside the
                    // same try, so a failure in either one is caught and reported like the steps
                    // above.
                    UGHPServiceManager.instance.hitchPaxMethodService.doUnionBluetooth()
                    ProductCenterServiceManager.instance.productCenterMethodService.openBle(this@HitchOrderDetailPassengerPreActivity)
                } catch (e: Exception) {
                    HitchUbt.trackExpose(
                        HitchExposeEvent(
                            "renzhongPassengerInvitePage",
                            "renzhongPassengerInvitePage",
                            "renzhongPassengerInvitePage"
                        )
                    )
                }
            } else if (response.isApiFailed) {
                // Same 217 and 222 handling as inviteDriver, except that the retry goes to the
                // pre-order path.
                if (217 == response.code) {
                    coroutine.launch {
                        viewModel.onPreOrderRetry(this@HitchOrderDetailPassengerPreActivity)
                    }
                } else if (222 == response.code) {
                    HitchSimpleDialog(this@HitchOrderDetailPassengerPreActivity).Builder()
                        .setTitle(response.msg ?: getString(R.string.hitch_cancel_overrun_passenger))
                        .setPositiveText(getString(R.string.hitch_i_know)).setPositiveClick {
                        }.setNegativeText(getString(R.string.hitch_read_rule)).setNegativeClick {
                            viewModel.onReadRuleClick(this@HitchOrderDetailPassengerPreActivity)
                        }.build().show()
                } else {
                    showError(response.msg)
                }
            }
        }
    }

    /**
     * 显示同乘行程
     */
    fun showPeerPassengers(paxList: ArrayList<DriverPaxJourney>) {
        // One drop route per peer journey; a journey whose positions can't be converted is drawn
        // with empty POIs.
        paxList.forEach { journey ->
            orderRoute?.drawDropRoute(
                HitchRouteAddr.toRouteAddress(journey.startPosition)?.toVehiclePoi() ?: VehiclePoi(),
                HitchRouteAddr.toRouteAddress(journey.endPosition)?.toVehiclePoi() ?: VehiclePoi()
            )
        }
        binding.preOrderDetail?.showPeerPassenger(paxList)
    }

    /**
     * 显示同乘乘客列表
     */
    fun showPeerPassengerDialog() {
        // A null or empty list opens no dialog; otherwise the list is copied into an ArrayList for
        // newInstance.
        val list = viewModel.getPeerPaxJourneys().value
        if (list.isNullOrEmpty()) return
        HitchPeerPassengerDialog.newInstance(1, list.toCollection(ArrayList())).show(supportFragmentManager)
    }
    //endregion

    //region 数据观察
    fun observeViewModel() {
        // A null list becomes an empty ArrayList, so showPeerPassengers always receives a list and
        // the panel is refreshed even when there are no peers.
        viewModel.getPeerPaxJourneys().observe(this) { list ->
            val paxList = arrayListOf<DriverPaxJourney>()
            list?.forEach { paxList.add(it) }
            showPeerPassengers(paxList)
        }
        // A null detail is ignored; a non-null one schedules the ViewModel callback for the next
        // resume, and each new value schedules another.
        viewModel.getDriverOrderDetail().observe(this) { detail ->
            detail?.let {
                lifecycleScope.launchWhenResumed {
                    viewModel.onDriverOrderDetailResumed(this@HitchOrderDetailPassengerPreActivity)
                }
            }
        }

        // The ViewModel callback runs in a coroutine, while the analytics event below is sent
        // synchronously, so the event can be sent before the callback finishes.
        viewModel.getRoutePaths().observe(this) { list ->
            lifecycleScope.launch {
                viewModel.onRoutePathsReady(
                    this@HitchOrderDetailPassengerPreActivity, list
                )
            }
            // The list is split by position: odd indexes go to send_number and even indexes to
            // pick_number. For example, guids [A, B, C, D] give pick "A, C" and send "B, D".
            DetailPassengerUbt.Expose.EXPOSE_PAX_ORDER_MAP.let { ubtEvent ->
                ubtEvent.putBusinessInfo("send_number",
                    list.map { it.orderGuid }
                        .filterIndexed { index, _ -> index % 2 == 1 }
                        .joinToString { it.toString() })
                ubtEvent.putBusinessInfo("pick_number",
                    list.map { it.orderGuid }
                        .filterIndexed { index, _ -> index % 2 == 0 }
                        .joinToString { it.toString() })
                ubtEvent.putBusinessInfo("pax_order_status", orderDetail?.status ?: 0)
                ubtEvent.putBusinessInfo("driv_journey_guid", matchOrderInfo?.driverGuid)
                // Sends null when orderDetail or its guid is missing.
                ubtEvent.putBusinessInfo("pax_guid", orderDetail?.orderGuid ?: null)
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }
    //endregion


    //region 聊天相关
    fun openImChat() {
        // Missing match or order fields fall back to empty strings, 0 for the avatar index and 1
        // for the journey type, so the chat screen never gets nulls for these.
        HitchImDataEntity().apply {
            targetUserName = matchOrderInfo?.name ?: ""
            targetUserAvatarUrl = matchOrderInfo?.avatar ?: ""
            targetUserAvatarIndex = matchOrderInfo?.avatarIndex ?: 0
            targetUserId = matchOrderInfo?.driverId ?: ""
            orderId = orderDetail?.orderGuid ?: ""
            userRole = 1
            sourceType = 1
            isPreOrder = true
            journeyType = orderDetail?.journeyType ?: 1
            paxOrderDetail = orderDetail.toPaxOrderDetail()
            driverOrderId = matchOrderInfo?.driverGuid ?: ""
        }.run { HitchChatActivity.start(this@HitchOrderDetailPassengerPreActivity, this) }
    }
    //endregion

    /**
     * 选择司机，弹出出发时间确认弹窗
     */
    fun takeOrder() {
        // Tracked before the time checks, so a click that then returns early is still logged.
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_PAX_CHOSE_DRIV, viewModel.getUbtParams()
        )

        // No dialog opens when passiveReceive is null or either bound is null or 0.
        matchOrderInfo?.passiveReceive?.let {
            if (it.startTime == null || it.endTime == null) {
                return
            }
            var startTime = it.startTime as Long
            val endTime = it.endTime as Long
            if (startTime == 0L || endTime == 0L) {
                return
            }
            val chooseDefaultTime = System.currentTimeMillis()
            // When now is past startTime and before endTime, the start moves to
            // HitchDateUtils.roundUpToFiveMinutesCapped(now, endTime). For example, with a 10:00
            // to 11:00 window, a 10:12 click sends 10:12 and 11:00 to the helper, while a 9:50
            // click keeps 10:00.
            startTime =
                if (startTime + 1 <= chooseDefaultTime && chooseDefaultTime < endTime) {
                    HitchDateUtils.roundUpToFiveMinutesCapped(
                        chooseDefaultTime, endTime
                    )
                } else {
                    startTime
                }
            val dateTimeDialog = HitchPaxConfirmStartDateTimeDialog.newInstance(
                DateTime(startTime), DateTime(endTime)
            )
            // The value chosen in the dialog goes to the ViewModel in a lifecycleScope coroutine,
            // so it is dropped if the activity is destroyed first.
            dateTimeDialog.callback = {
                lifecycleScope.launch {
                    viewModel.onTakeOrderConfirmed(this@HitchOrderDetailPassengerPreActivity, it)
                }
            }
            dateTimeDialog.show(supportFragmentManager)
        }
    }
}
