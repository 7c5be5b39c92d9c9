/*
 * Attaches a map fragment to the passenger order detail screen and keeps it in step with the
 * passenger view model. On each update, the latest passenger and driver details are combined into
 * one map order entity, the pickup-edit bubble is set up and exposure events are tracked. ETA
 * values from the map flow back into the view model. Order status changes, map calculation results
 * and visible map height changes all recompute the map padding. A PoorNetworkMonitor created in
 * onCreate drives error tips on the map through a callback, gets tip visibility changes back
 * through a listener, and is released in onDestroy.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.map.HitchModifyAddressMapSelectActivity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.ui.action.HitchOrderDetailPassengerCTIUIAction
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerGreyViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hlph.map.fulfill.paxorder.HLPHVehiclePaxOrderEntity
import com.cytavel.hlph.map.fulfill.sctx.model.HLPHSCTXPosition
import com.cytavel.hlph.map.fulfill.sctx.pax.model.HLPHSCTXETAModel
import com.cytavel.hlph.map.fulfill.sctx.pax.model.HLPHSCTXPaxOrder
import com.cytavel.hlph.map.fulfill.sctx.pax.model.HLPHSCTXPaxOrderEntity
import com.cytavel.hlph.map.paxorder.CarpoolPaxOrderDetailsMapFragment
import com.cytavel.imageloader.loadUrl
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.base.order.model.VehicleBubbleInfoEntity
import com.cytavel.mapcommon.model.ErrorTipEntity
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.cytavel.servicepoi.model.HLPHPOIParams
import com.cytavel.vehicle.aac.combineLatest
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.util.dpToPx
import com.cytavel.hlph.map.fulfill.sctx.pax.infowindow.HLPHVehicleBaseCarBubbleAdapter
import com.cytavel.hellobikeatlas.R
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@ExperimentalCoroutinesApi
@FlowPreview
class OrderDetailSctx2(mapActivity: HitchOrderDetailPassenger2Activity) :
    AssociateActivity(mapActivity) {

    /**
     * Created lazily on first use in onCreate and added to the flMap container there, so every
     * later update reaches this same fragment instance.
     */
    private val mapFragment: CarpoolPaxOrderDetailsMapFragment by lazy {
        CarpoolPaxOrderDetailsMapFragment.newInstance()
    }
    /**
     * The view properties are getters, so each access runs a fresh findViewById and may return
     * null; every caller uses safe calls for that reason.
     */
    private val sidebarLayout: View?
        get() = ui.findViewById(R.id.aboardGuideLayout)
    private val mapWindow: FrameLayout?
        get() = ui.findViewById(R.id.flMapWindow)
    private val guideImageView: ImageView?
        get() = ui.findViewById(R.id.guideIv)
    private val guideTextView: TextView?
        get() = ui.findViewById(R.id.guideTv)
    private val currentPositionView: ImageView?
        get() = ui.findViewById(R.id.ivCurrentPosition)

    /**
     * Both view models come from ViewModelProvider(this), so they are scoped to this owner and
     * created on first access.
     */
    private val passengerViewModel by lazy { ViewModelProvider(this)[HitchOrderDetailPassengerViewModel::class.java] }
    private val greyViewModel by lazy { ViewModelProvider(this)[HitchOrderDetailPassengerGreyViewModel::class.java] }

    /**
     * Set in onCreate and cleared in onDestroy after release; all users go through safe calls, so
     * any call after destruction does nothing.
     */
    private var poorNetworkMonitor: PoorNetworkMonitor? = null
    // 标记是否从断网恢复，错误提示隐藏时据此打点
    private var networkRecovered = false

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Each new passenger order detail re-evaluates the sidebar visibility and its click
        // target.
        passengerViewModel.passengerOrderDetail.observe(this) {
            updateStationSideBar(it)
        }
        // distinctUntilChanged means the sidebar exposure is tracked once per status change rather
        // than on each repeated emission, and only while the current detail says the sidebar is
        // displayed.
        passengerViewModel.passengerOrderStatus.asFlow().distinctUntilChanged().onEach {
            if (passengerViewModel.passengerOrderDetailValue?.displayStationSideBar == true) {
                val pointId = passengerViewModel.passengerOrderDetailValue?.recommendStopId ?: ""
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_SIDEBAR_POINT,
                    "pax_journey_status" to it.toString(),
                    "pax_journey_guid" to (passengerViewModel.passengerOrderDetailValue?.orderGuid
                        ?: ""),
                    "onboard_point_id" to pointId
                )
            }
        }.launchIn(lifecycleScope)

        // commitAllowingStateLoss lets the fragment be added even after the state has been saved,
        // at the cost of this transaction not being restored with it.
        fm.beginTransaction().apply {
            add(R.id.flMap, mapFragment)
        }.commitAllowingStateLoss()
        // The map starts at the device's current location from LocationManager before any order
        // data arrives.
        mapFragment.setInitialLocation(
            VehicleLatLng(
                LocationManager.getInstance().curLatLng.latitude,
                LocationManager.getInstance().curLatLng.longitude
            )
        )

        mapFragment.observeEta(this) { onEtaChanged(it) }

        // Runs whenever either the passenger or the driver detail emits and rebuilds the whole map
        // order from the latest pair; the empty observer only keeps the combined source active for
        // this owner's lifecycle.
        combineLatest(passengerViewModel.passengerOrderDetail, passengerViewModel.driverOrderDetail) { passengerOrderDetail, driverOrderDetail ->
            if (passengerOrderDetail == null) {
                // Nothing reaches the map until a passenger detail exists, while a null driver
                // detail is accepted.
                return@combineLatest
            }
            resetMapPadding()
            val vehiclePaxOrderEntity = HLPHSCTXPaxOrderEntity()
            passengerOrderDetail.driverInfo?.driverGuid?.let {
                vehiclePaxOrderEntity.driverOrderId = it
            }
            // Example: an order that is neither a valid package order nor a pool flow page, with
            // one passenger journey or no driver detail (counted as 1), gets 1. Two journeys, a
            // package order or a pool flow page gets 0.
            vehiclePaxOrderEntity.vehicleIsNormal =
                if (passengerOrderDetail.validPackageOrder != true && passengerOrderDetail.poolFlowPage != true
                    && 1 >= (driverOrderDetail?.paxJourneys?.size ?: 1)
                ) 1 else 0
            val paxOrderEntity = HLPHSCTXPaxOrder()
            val startPosition = HLPHSCTXPosition().apply {
                // Null or non-numeric coordinates fall back to 0.0, and missing text fields become
                // empty strings.
                lat = passengerOrderDetail.startPosition?.lat.toDoubleOrDefault(0.0)
                lng = passengerOrderDetail.startPosition?.lon.toDoubleOrDefault(0.0)
                shortAddress = passengerOrderDetail.startPosition?.shortAddr ?: ""
                longAddress = passengerOrderDetail.startPosition?.longAddr ?: ""
                poiId = passengerOrderDetail.startPosition?.poiId ?: ""
            }
            paxOrderEntity.startPos = startPosition
            val endPosition = HLPHSCTXPosition().apply {
                lat = passengerOrderDetail.endPosition?.lat.toDoubleOrDefault(0.0)
                lng = passengerOrderDetail.endPosition?.lon.toDoubleOrDefault(0.0)
                shortAddress = passengerOrderDetail.endPosition?.shortAddr ?: ""
                longAddress = passengerOrderDetail.endPosition?.longAddr ?: ""
                poiId = passengerOrderDetail.endPosition?.poiId ?: ""
            }
            paxOrderEntity.endPos = endPosition

            paxOrderEntity.paxOrderId = passengerOrderDetail.orderGuid
            paxOrderEntity.trackCheckStatus = passengerOrderDetail.trackCheckStatus
            // Maps the status to the string the map expects. Statuses 30, 40 and 50 depend on
            // needSyncDriverPosition: for example, 40 gives "40" with syncing and "546" without.
            // -1 and 60 pass through, and any other status becomes "1901".
            paxOrderEntity.orderStatus = when (passengerOrderDetail.status) {
                -1 -> "-1"
                //接驾中且需要同步司机实时位置时，传给地图的订单状态为20
                30 -> if (passengerOrderDetail.needSyncDriverPosition) "20" else "1901"
                40 -> if (passengerOrderDetail.needSyncDriverPosition) "40" else "546"
                50 -> if (passengerOrderDetail.needSyncDriverPosition) "50" else "546"
                60 -> "60"
                else -> "1901"
            }
            // Each waypoint is copied with its sequence, type and area code. A null waypoint list
            // yields an empty list rather than null.
            paxOrderEntity.waypointList = ArrayList(passengerOrderDetail.waypoints?.map { addr ->
                HLPHSCTXPosition().also { position ->
                    position.lat = addr.lat.toDoubleOrNull() ?: 0.0
                    position.lng = addr.lon.toDoubleOrNull() ?: 0.0
                    position.poiId = addr.poiId
                    position.shortAddress = addr.shortAddr
                    position.longAddress = addr.longAddr
                    position.pointSequence = addr.wayId
                    position.poiType = addr.poiType
                    position.adCode = addr.adCode
                }
            } ?: emptyList())
            vehiclePaxOrderEntity.paxOrderInfo = paxOrderEntity
            val hlphVehiclePaxOrderEntity = HLPHVehiclePaxOrderEntity(vehiclePaxOrderEntity)
            // The car bubble info window is hidden only while the status is 40.
            hlphVehiclePaxOrderEntity.showCarBubbleInfoWindow =
                passengerOrderDetail.status != 40
            mapFragment.updatePaxOrder(hlphVehiclePaxOrderEntity)

            // The pickup-edit bubble is visible and clickable only when the entrance flag is
            // explicitly true. Clicking it tracks a click and then opens the address editing map.
            mapFragment.updateBubbleInfo(VehicleBubbleInfoEntity().apply {
                visible = passengerOrderDetail.startAddressModifyEntrance?.show == true
                title = passengerOrderDetail.startAddressModifyEntrance?.entranceTitle ?: ""
                clickable = passengerOrderDetail.startAddressModifyEntrance?.show == true
                callback = {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_REVISE_STARTPOI,
                        "pax_journey_status" to "${passengerOrderDetail.status}",
                        "pax_journey_guid" to (passengerOrderDetail.orderGuid)
                    )
                    openModifyAddressMap()
                }
            })

            // This exposure mirrors the bubble visibility, so it fires on every combined update
            // while the entrance is shown.
            if (passengerOrderDetail.startAddressModifyEntrance?.show == true) {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_REVISE_STARTPOI,
                    "pax_journey_status" to "${passengerOrderDetail.status}",
                    "pax_journey_guid" to (passengerOrderDetail.orderGuid)
                )
            }
            // The same event object is refilled with the current status and ids before each track
            // call, replacing the previous values.
            val event = DetailPassengerUbt.Expose.EXPOSE_PAX_ORDER_MAP
            event.apply {
                putBusinessInfo("pax_order_status", passengerOrderDetail.status)
                putBusinessInfo("driv_journey_guid", passengerOrderDetail.driverInfo?.driverGuid)
                putBusinessInfo("pax_guid", passengerOrderDetail.orderGuid)
            }
            HiUBT.getInstance().track(event)
        }.observe(this) { }

        // Each click on the locate button recomputes the padding. The click flow is only collected
        // when the view exists.
        currentPositionView?.loadImage("https://resource.cdn.example/hitch_iv_located_self.png")
        currentPositionView?.click()?.onEach {
            resetMapPadding()
        }?.launchIn(lifecycleScope)

        // Padding is recomputed only once the map calculation reports true; false emissions are
        // ignored.
        passengerViewModel.mapCalculateComplete.observe(this) {
            if (!it) {
                return@observe
            }
            resetMapPadding()
        }

        // A new visible height only changes the result for status 60 with the grey switch on (see
        // resetMapPadding), but the padding is recomputed on every emission.
        passengerViewModel.visibleMapHeight.observe(this, Observer {
            resetMapPadding()
        })

        // 初始化断网处理监听器
        poorNetworkMonitor = PoorNetworkMonitor(lifecycleScope, this, object : PoorNetworkMonitor.ErrorTipCallback {
            // Each monitor callback defers its map work to a coroutine that waits until the
            // lifecycle has reached at least the created state.
            override fun showErrorTip(tip: String?) {
                lifecycleScope.launchWhenCreated {
                    mapFragment.showErrorTip(ErrorTipEntity().apply {
                        errorMsg = tip
                    })
                }
            }

            override fun hideErrorTip(isNetWorkRecovery: Boolean) {
                lifecycleScope.launchWhenCreated {
                    // Remembered so that onGone can tell a hide caused by network recovery from a
                    // hide with another reason.
                    networkRecovered = isNetWorkRecovery
                    mapFragment.hideErrorTip()
                }
            }

            // The map reports tip visibility through this listener, which feeds the monitor and
            // the recovery tracking below.
            override fun registerErrorTipListener() {
                lifecycleScope.launchWhenCreated {
                    mapFragment.setErrorTipVisibilityChangeListener(
                        createVisibilityChangeListener()
                    )
                }
            }

            override fun unregisterErrorTipListener() {
                lifecycleScope.launchWhenCreated {
                    mapFragment.setErrorTipVisibilityChangeListener(null)
                }
            }
        })
        //监听司机位置同步状态，通知断网处理器
        passengerViewModel.syncDriverPositionState.asFlow().distinctUntilChanged().onEach {
            // Each distinct sync state passes the current detail to the monitor, which decides
            // whether to show or hide the tip.
            poorNetworkMonitor?.onSyncDriverPositionChanged(passengerViewModel.passengerOrderDetailValue)
        }.launchIn(lifecycleScope)
    }

    /**
     * 创建错误提示可见性变化监听器
     */
    private fun createVisibilityChangeListener(): HLPHVehicleBaseCarBubbleAdapter.ErrorTipVisibilityChangeListener {
        // Both callbacks read the order guid from the monitor, so a null monitor reports a null
        // guid.
        return object : HLPHVehicleBaseCarBubbleAdapter.ErrorTipVisibilityChangeListener {
            /**
             * Tracks the poor-network exposure first, then tells the monitor that the tip is now
             * visible.
             */
            override fun onVisible(tipText: String) {
                // 通知断网处理器
                DetailPassengerUbt.Expose.EXPOSE_PAX_POOR_NETWORK_SHOW
                    .putAllBusinessInfo(
                        hashMapOf("pax_journey_guid" to poorNetworkMonitor?.currentOrderGuid())
                    )?.let { HiUBT.getInstance().track(it) }
                poorNetworkMonitor?.onErrorTipVisible()
            }

            /**
             * When the car icon disappears, recovery type 1 is tracked. For any other reason, type
             * 0 is tracked only if the last hide came from a network recovery; otherwise nothing
             * is tracked.
             */
            override fun onGone(tipText: String, reason: HLPHVehicleBaseCarBubbleAdapter.ErrorTipGoneReason) {
                //车标消失时按恢复类型1上报
                if (reason == HLPHVehicleBaseCarBubbleAdapter.ErrorTipGoneReason.CAR_ICON_DISAPPEAR) {
                    DetailPassengerUbt.Expose.EXPOSE_PAX_NETWORK_RECOVERY.putAllBusinessInfo(
                        hashMapOf(
                            "pax_journey_guid" to poorNetworkMonitor?.currentOrderGuid(),
                            "pax_hint_recovery_type" to "1"
                        )
                    )?.let { HiUBT.getInstance().track(it) }
                } else {
                    // 仅在网络恢复导致隐藏时打点
                    if (networkRecovered) {
                        DetailPassengerUbt.Expose.EXPOSE_PAX_NETWORK_RECOVERY.putAllBusinessInfo(
                            hashMapOf(
                                "pax_journey_guid" to poorNetworkMonitor?.currentOrderGuid(),
                                "pax_hint_recovery_type" to "0"
                            )
                        )?.let { HiUBT.getInstance().track(it) }
                        return
                    }
                }
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Released after the superclass callback, and the reference is then cleared so later
        // monitor-related calls do nothing.
        poorNetworkMonitor?.release()
        poorNetworkMonitor = null
    }

    /**
     * The duration is written straight into sctxTime, and the whole ETA model is also sent as a
     * refresh action for the UI.
     */
    private fun onEtaChanged(eta: HLPHSCTXETAModel) {
        passengerViewModel.sctxTime.value = eta.duration
        passengerViewModel.submitAction(HitchOrderDetailPassengerCTIUIAction.RefreshEtaInfo(eta))
    }

    /**
     * A null detail leaves the sidebar as it is. Otherwise the sidebar is shown only when
     * displayStationSideBar is true and hidden in every other case, including null.
     */
    private fun updateStationSideBar(data: PassengerOrderDetail?) {
        data?.apply {
            val pointId = recommendStopId ?: ""
            if (data.displayStationSideBar == true) {
                sidebarLayout?.visible()
                // The click opens the jump URL and tracks the click only when a URL is present, so
                // with a null URL a click does nothing.
                sidebarLayout?.setOnClickListener {
                    stationJumpUrl?.let { url ->
                        HitchWebStarter.startUrl(context, url)
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_HITCH_PASSENGER_SIDEBAR_GUIDE_BUTTON,
                            "pax_journey_status" to status.toString(),
                            "pax_journey_guid" to orderGuid,
                            "onboard_point_id" to pointId
                        )
                    }
                }

                // The guide label and icon come from the main config's aboard point guide section,
                // with built-in defaults when it is absent.
                val mainConfig = MainConfigMgr.getMainConfigInfo()
                val config = mainConfig?.aboardPointGuideConfig

                guideTextView?.apply {
                    // Literal backslash-n sequences in the configured text become real line
                    // breaks. Without a configured text, the default label is used.
                    text = config?.sidebarConfig?.btnText?.replace("\\n", "\n") ?: "上车引导"
                }

                // A configured image URL wins; the built-in icon is loaded only when no image URL
                // is configured.
                config?.sidebarConfig?.imageUrl?.let { url ->
                    guideImageView?.let { it.loadUrl(url) }
                } ?: guideImageView?.let {
                    it.loadUrl("https://resource.cdn.example/hitch_aboard_point_side_bar_icon.png")
                }
            } else {
                sidebarLayout?.gone()
            }
        }
    }

    // 打开修改上车点地图
    private fun openModifyAddressMap() {
        // The POI page opens on the current start position. It receives the order guid and work
        // order number, with null replaced by an empty string, and the status as text, which
        // becomes "null" when the status is missing.
        val params = HLPHPOIParams().apply {
            businessType = 1
            sceneType = 7
            pageType = 2
            searchAddressType = 1
            poiAddress =
                HitchRouteAddr.toHLPHPOIAddress(passengerViewModel.passengerOrderDetailValue?.startPosition)
            extraParams = hashMapOf(
                "fromWhere" to "fromOrderDetail",
                "paxJourneyGuid" to (passengerViewModel.passengerOrderDetailValue?.orderGuid
                    ?: ""),
                "modifyWorkOrderNo" to (passengerViewModel.passengerOrderDetailValue?.workOrderNo
                    ?: ""),
                "paxJourneyStatus" to passengerViewModel.passengerOrderDetailValue?.status.toString()
            )
            // Selection happens in HitchModifyAddressMapSelectActivity rather than the service's
            // default page.
            customMapSelectActivity = HitchModifyAddressMapSelectActivity::class.java
            ubtParams = hashMapOf("source_from" to "hitch_journey_revise_map")
        }
        HLPHPOIServiceManager.getBusinessService().getPoiMethodService()
            .openPoi(activity, params)
    }

    /**
     * Only status 60 with the grey switch on and a positive visible height uses that height with a
     * 45 dp offset. Every other case uses the map window height, or 0 if the view is missing, with
     * a 90 dp offset.
     */
    private fun resetMapPadding() {
        lifecycleScope.launch {
            when (passengerViewModel.passengerOrderStatusValue) {
                60 -> {
                    val state = greyViewModel.getMapHeightSwitch()
                    if (state) {
                        val mapHeight = passengerViewModel.visibleMapHeight.value ?: 0
                        if (mapHeight > 0) {
                            applyMapPadding(mapHeight, 45)
                        } else {
                            applyMapPadding(mapWindow?.height ?: 0, 90)
                        }
                    } else {
                        applyMapPadding(mapWindow?.height ?: 0, 90)
                    }
                }

                else -> applyMapPadding(mapWindow?.height ?: 0, 90)
            }
        }
    }

    /**
     * Left, top and right padding are fixed at 90, 100 and 90 dp. The bottom is the toolbar
     * height, plus the status bar height on notched screens, minus mapHeight, plus the offset.
     * Example: toolbar 0, no notch, mapHeight 200 px and a 90 dp offset at 3 px per dp gives 0 -
     * 200 + 270 = 70 px.
     */
    private fun applyMapPadding(mapHeight: Int, bottomOffDp: Int) {
        mapFragment.setMapPadding(
            IVehicleMap.Padding(
                90.dpToPx(),
                100.dpToPx(),
                90.dpToPx(),
                ScreenUtils.readBottomToolBarHeight(context) + (if (ImmersionBar.hasNotchScreen(
                        activity
                    )
                ) ScreenUtils.getStatusBarHeight(
                    context
                ) else 0) - mapHeight + bottomOffDp.dpToPx()
            )
        )
    }
}
