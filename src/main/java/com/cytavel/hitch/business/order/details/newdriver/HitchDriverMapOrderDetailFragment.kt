/*
 * Drives the driver's navigation-map page for one passenger journey of a driver order, as a
 * fragment inside an activity that may implement IHitchDriverMapOrderDetail. It observes the
 * activity-scoped view model's order-detail and unread-count LiveData. Each order detail picks the
 * current journey by passengerJourneyGuid and, when its status or departureStatus changed,
 * switches between the simple map bar and the order bar, sets the status texts and slider, tells
 * the activity to clear routes and adjust margins, or finishes the activity on end states.
 * Completing the slider reports arrival; the IM and phone buttons open chat or dial a virtual
 * number, and clicks and exposures are tracked. The host activity feeds ETA, routes, path changes
 * and waypoint arrivals in through the public methods.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.main.driver.model.entity.UnreadMessageBean
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverArriveDestTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.presenter.SecurityCenterCompleteListener
import com.cytavel.hitch.business.order.details.newdriver.view.DriverMapSelectRouteView
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchDriverMapOrderDetailViewModel
import com.cytavel.hitch_eco_common.business.wayPoints.OrderWaypointsManager
import com.cytavel.map.navigator.model.HLNaviEtaInfo
import com.cytavel.map.navigator.model.HLNaviPathInfo
import com.cytavel.map.navigator.utils.NaviUtil
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.hitch.business.publish.view.HitchChooseMapDialog
import com.cytavel.hitch.business.report.AmapDriverLocationManager
import com.cytavel.hitch.event.HitchDriverNotifyHighwayFeeEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getOnceLocation
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitch.utils.getRegeoAddress
import com.cytavel.hitch.utils.showNoContactServiceDialog
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.navigator.model.HelloNaviPoi
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicle.RichText
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehiclemap.util.dpToPx
import com.cytavel.vehicleplatform.utils.parseDoubleOrDefault
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.cytavel.vehicle.ui.widget.HMUISeekBar
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import com.cytavel.vehiclemap.util.MapUtils
import kotlinx.android.synthetic.main.hitch_fragment_driver_map_order_detail.*
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Keeps its page state in plain fields that are filled by the first non-null order detail. Until
 * then, guids are empty and orderStatus is -1.
 */
class HitchDriverMapOrderDetailFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the activity and this fragment share one view model instance. The
     * lazy getter needs the fragment to be attached on first use, which happens in onViewCreated.
     */
    val vm: HitchDriverMapOrderDetailViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(HitchDriverMapOrderDetailViewModel::class.java)
    }

    /**
     * Empty until the first order detail arrives, then set once and kept. Later details only
     * re-pick currentJourney by this guid.
     */
    internal var passengerJourneyGuid: String = ""
    /**
     * -1 until a detail is applied. It is compared in onOrderDetailChanged to skip repeated
     * details, and it feeds the order_status tracking value.
     */
    private var orderStatus: Int = -1
    /**
     * Guards the IM and phone exposure tracking so it runs on the first unread update only.
     */
    private var exposed: Boolean = false
    /**
     * The last applied detail. Only its departureStatus is read, to detect a change together with
     * orderStatus.
     */
    private var orderDetail: DriverOrderDetail? = null
    private var initialized: Boolean = false
    /**
     * Cached so repeated location checks reuse one dialog instead of stacking new ones.
     */
    private var locationTipDialog: HitchLocationTipDialog? = null
    /**
     * Re-picked on every order detail, including ones that are otherwise skipped as unchanged.
     */
    internal var currentJourney: DriverPaxJourney? = null

    /**
     * Null when the fragment has no activity, the activity is finishing, or it does not implement
     * IHitchDriverMapOrderDetail. Callbacks to the activity are then skipped silently through the
     * safe calls.
     */
    private val activityAsDriverMapOrderDetail: IHitchDriverMapOrderDetail?
        get() {
            val activity = activity
            return if (activity == null || activity.isFinishing || activity !is IHitchDriverMapOrderDetail) {
                null
            } else {
                activity
            }
        }

    override fun getContentViewId(): Int = R.layout.hitch_fragment_driver_map_order_detail

    /**
     * Left empty; view setup runs in onViewCreated, where the synthetic view properties resolve
     * against the created view.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    /**
     * Order of setup: slider thumb, navigation-entry visibility, listeners, LiveData observers,
     * then exposure tracking.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            // Puts a custom image above the slider thumb; skipped when the fragment has no
            // context.
            seekBarConsole?.apply {
                val seekBarThumb = ImageView(it).apply {
                    setImageResource(R.drawable.hitch_icon_driver_pool_after_seek_bar_thumb)
                }
                setThumbTopView(seekBarThumb)
            }
        }

        // 查找除本应用外已安装的导航应用
        val gaodeByDefault = VehicleNaviCategoryManager.getCategories().firstOrNull { navi ->
            navi.isInstalled(context!!) && navi.packageName() != "com.syvoro.easybike"
        }
        // With no other navigation app found, both choose-navigation entries are hidden. gaoDeIcon
        // is then pinned to navigationView's start with zero margin; startToEnd = -1 is
        // ConstraintLayout's UNSET, which drops its earlier start-to-end constraint.
        if (gaodeByDefault == null) {
            chooseNavigation?.makeInvisible()
            simpleChooseNavigation?.makeInvisible()
            simpleGaodeIcon?.makeGone()
            gaoDeIcon?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                marginStart = 0.dpToPxInt()
                startToStart = R.id.navigationView
                startToEnd = -1
            }
        } else {
            chooseNavigation?.makeVisible()
            simpleChooseNavigation?.makeVisible()
        }
        initListener()

        vm.observeLifecycle(this)
        // Every emission, including repeats, goes through onOrderDetailChanged, which may finish
        // the activity.
        vm.getOrderDetailLiveData().observe(this, Observer {
            onOrderDetailChanged(it)
        })
        vm.getUnreadInfoLiveData().observe(this, Observer {
            onUnreadChanged(it)
        })
        // Runs once per view creation and uses the activity's initial order status, not the live
        // one.
        trackExposure()
    }

    /**
     * 检测定位是否开启
     */
    fun isLocationPermitted(): Boolean {
        // Returns false before any check when the fragment has no activity.
        val appContext = mActivity?.application ?: return false

        return isLocationEnabled(appContext)
    }

    /**
     * 灰度开启时校验定位开关与定位权限，不满足时弹出提示，否则执行 onDone
     */
    private fun ensureLocationEnable(onDone: () -> Unit) {
        // Runs asynchronously, so onDone runs after the grey-config check and never inside this
        // call.
        coroutine.launch {
            val need = HitchGreyConfigManager.checkGreyConfig(mActivity, "driver.location.auth.check")
            // With the grey switch off, onDone runs without any location check.
            if (need) {
                val isLocationPositioning = isLocationPermitted()
                val vehicleLocationPermit = VehiclePermissionDelegate.hasLocationPermission(mActivity)
                // Either the system location switch being off or the app lacking location
                // permission blocks onDone. The tip dialog shows instead, and the action is not
                // retried after the driver returns.
                if (!isLocationPositioning || !vehicleLocationPermit) {
                    var dialog = locationTipDialog
                    if (dialog == null) {
                        dialog = HitchLocationTipDialog.Builder().apply {
                            setRightAction {
                                // The right button only opens the system location settings.
                                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            }
                        }.build()
                        locationTipDialog = dialog
                    }
                    // Skips show() while the cached dialog is already up, so repeated checks do
                    // not add it twice.
                    if (!dialog.isShowing) {
                        dialog.show(childFragmentManager, "location tip")
                    }
                } else {
                    onDone()
                }
            } else {
                onDone()
            }
        }
    }

    private fun initListener() {

        chooseNavigation?.setOnClickListener { onChooseNavClick(it) }
        simpleChooseNavigation?.setOnClickListener { onChooseNavClick(it) }

        // The slider drives the arrival confirmation; only completion is handled.
        seekBarConsole?.setProgressListener(object : HMUISeekBar.IProgressListener {
            override fun onProgress(seekBar: HMUISeekBar, progress: Float) {
                // 无需处理
            }

            override fun onSuccess(seekBar: HMUISeekBar) {
                // expoParams builds a new map on each read, so the added tab_type does not carry
                // into later tracking calls.
                val map = expoParams.apply {
                    // Maps the applied status to the tab type, e.g. 30 → "1", 50 → "2", and any
                    // other status → "".
                    val tabType = when (orderStatus) {
                        30 -> "1"
                        50 -> "2"
                        else -> ""
                    }
                    put("tab_type", tabType)
                }
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SLIDE_TAB, map)
                if (orderStatus == 50) {
                    HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_NAVI_EXP, buildPackageParams())
                }

                // The action follows the current journey's status; any status other than 30 or 50
                // does nothing. When coroutine is null, the callback returns without acting.
                when (currentJourney?.orderStatus ?: -1) {
                    // Status 30 runs the distance check in driverArriveDest before reporting
                    // arrival.
                    30 -> {
                        (coroutine ?: return).launch { driverArriveDest() }
                    }
                    // Status 50 reports arrival through arriveDestGiveUpHighwayFee, which passes
                    // true as the second argument.
                    50 -> {
                        (coroutine ?: return).launch { arriveDestGiveUpHighwayFee() }
                    }
                }
            }
        })
        mapIm?.setOnClickListener { onIMClick(it) }
        mapPhone?.setOnClickListener { onCallClick(it) }
    }

    /**
     * Opens chat first, then tracks the unread IM count for this passenger, which is "0" when
     * there is no unread entry.
     */
    private fun onIMClick(view: View) {
        openChat(currentJourney)
        val count = vm.getUnreadInfoLiveData().value?.get(passengerJourneyGuid)?.unreadImText?.toString() ?: "0"
        val map = expoParams.apply {
            put("im_unread", count)
        }
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_NAVIGATION_IM, map)
    }

    /**
     * miss_call is the sum of unreadVirtualNumber and unreadVoiceCall, e.g. 2 + 1 → "3". It is "0"
     * without an entry.
     */
    private fun onCallClick(view: View) {
        call(currentJourney)
        val unread = vm.getUnreadInfoLiveData().value?.get(passengerJourneyGuid)?.run { unreadVirtualNumber + unreadVoiceCall }?.toString() ?: "0"
        val map = expoParams.apply {
            put("miss_call", unread)
        }
        HitchUbt.trackClickHash(HitchClickUbtLogValues.getCLICK_NAVIGATION_CALl(), map)
    }

    /**
     * The slide-tab exposure depends on the activity's initial status. 30 counts only when
     * departureStatus is 1 or scene is 2 (tab "1"); 40 gives tab "3"; 50 gives tab "2". Any other
     * status tracks no slide-tab exposure.
     */
    private fun trackExposure() {
        if (activityAsDriverMapOrderDetail?.getInitOrderStatus() == 30
            && (vm.getNavigationEntity()?.departureStatus == 1 || vm.getNavigationEntity()?.scene == 2)) {
            buildCallParams().apply {
                put("tab_type", "1")
            }.let {
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_SLIDE_TAB, it)
            }
        } else if (activityAsDriverMapOrderDetail?.getInitOrderStatus() == 40) {
            buildCallParams().apply {
                put("tab_type", "3")
            }.let {
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_SLIDE_TAB, it)
            }
        } else if (activityAsDriverMapOrderDetail?.getInitOrderStatus() == 50) {
            buildCallParams().apply {
                put("tab_type", "2")
            }.let {
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_SLIDE_TAB, it)
            }
        }

        // Repeats the installed-navigation-app search from onViewCreated, so the switch-map
        // exposure matches whether that entry is visible.
        val navi = VehicleNaviCategoryManager.getCategories().firstOrNull {
            it.isInstalled(context!!) && it.packageName() != "com.syvoro.easybike"
        }

        // 安装了其他导航应用时曝光切换地图入口
        if (navi != null) {
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_SWITCH_THE_MAP, buildCallParams())
        }
    }

    private fun onChooseNavClick(view: View) {
        // The dialog gets the navigation entity, its extras and the applied status as text, e.g.
        // "30", or "-1" before any detail.
        val dialog = HitchChooseMapDialog.newInstance(vm.getNavigationEntity(), vm.getNaviExtra())
        dialog.orderStatus = orderStatus.toString()
        dialog.show(childFragmentManager)
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SWITCH_THE_MAP, expoParams)
    }

    /**
     * Badges update only when this passenger has an unread entry and the current journey's status
     * is at most 40; a missing journey counts as -1. Otherwise badges keep their previous state.
     */
    private fun onUnreadChanged(unread: HashMap<String, UnreadMessageBean>) {
        val unreadMessageBean = unread[passengerJourneyGuid]
        if (unreadMessageBean != null && (currentJourney?.orderStatus ?: -1) <= 40) {

            if (unreadMessageBean.unreadImText > 0) {
                unReadIMNumber?.makeVisible()
                // Counts of 100 or more read "99+", e.g. 99 → "99" and 100 → "99+".
                unReadIMNumber.text = if (unreadMessageBean.unreadImText < 100) {
                    "${unreadMessageBean.unreadImText}"
                } else {
                    "99+"
                }
            } else {
                unReadIMNumber?.makeGone()
            }

            // Missed virtual-number calls and voice calls share one badge, e.g. 60 + 45 = 105 →
            // "99+".
            val totalUnreadPhoneCount = unreadMessageBean.unreadVirtualNumber + unreadMessageBean.unreadVoiceCall
            if (totalUnreadPhoneCount > 0) {
                unReadPhoneNumber?.makeVisible()
                unReadPhoneNumber.text = if (totalUnreadPhoneCount < 100) {
                    "$totalUnreadPhoneCount"
                } else {
                    "99+"
                }
            } else {
                unReadPhoneNumber?.makeGone()
            }
        }

        // The flag is set on the first emission even when the condition below fails or there is no
        // entry, so later emissions never send these exposures.
        if (exposed == false) {
            exposed = true

            // 曝光文案“电话或APP内通话”、“im”入口
            if (currentJourney?.orderStatus == 40 || (currentJourney?.orderStatus == 30 && vm.getOrderDetailLiveData().value?.departureStatus == 1)) {
                if (unreadMessageBean != null) {
                    val phoneUnread = unreadMessageBean.unreadVirtualNumber + unreadMessageBean.unreadVoiceCall

                    buildCallParams().apply {
                        put("miss_call", phoneUnread.toString())
                    }.let {
                        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_NAVIGATION_CALl, it)
                    }

                    buildCallParams().apply {
                        put("im_unread", unreadMessageBean.unreadImText.toString())
                    }.let {
                        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_NAVIGATION_IM, it)
                    }
                }
            }
        }
    }

    /**
     * A null detail is ignored and leaves the page unchanged.
     */
    private fun onOrderDetailChanged(detail: DriverOrderDetail?) {
        if (detail == null) return

        // Chosen once: the navigation entity's current passenger guid, or else the detail's first
        // passenger journey. That fallback needs paxJourneys to be non-empty.
        if (passengerJourneyGuid.isEmpty()) {
            passengerJourneyGuid = if (vm.getNavigationEntity()?.currentPaxJourneyGuid.isNullOrEmpty()) {
                detail.paxJourneys.first().passengerJourneyGuid
            } else {
                vm.getNavigationEntity()?.currentPaxJourneyGuid ?: ""
            }
        }

        // Null when the guid matches none of the detail's journeys. orderStatus then becomes -1
        // and the activity finishes.
        currentJourney = detail.paxJourneys.firstOrNull {
            it.passengerJourneyGuid == passengerJourneyGuid
        }
        // The first detail always passes, because -1 and a null departureStatus match nothing.
        // Later, e.g. a repeated status 30 with departureStatus 1 is skipped without redrawing or
        // tracking.
        if (orderStatus == currentJourney?.orderStatus && orderDetail?.departureStatus == detail.departureStatus) {
            return
        }

        orderDetail = detail
        orderStatus = currentJourney?.orderStatus ?: -1
        // Tracked once for each applied change, with the new status.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_CLICK, buildNaviParams())
        // The page closes at status 60, when no journey matches (-1), or at status 50 once the
        // journey has reached its destination.
        if (orderStatus == 60
            || orderStatus == -1
            || (orderStatus == 50 && currentJourney?.arrivalDestination == true)) {
            mActivity?.finish()
            return
        }
        // Reset before the branches, which then set the text and background of tvSuccessText.
        lvSuccessText?.makeGone()
        tvSuccessText?.makeVisible()

        // Statuses without a branch leave the bars and texts as they were, but still notify the
        // activity below.
        when (orderStatus) {
            10,
            20 -> {
                setMapBarVisible(true)
            }
            // Status 30 keeps the simple map until departureStatus leaves 0. After that it shows
            // the order bar with the slider, the start address and the arrive-at-start text.
            30 -> {
                if (detail.departureStatus == 0) {
                    setMapBarVisible(true)
                } else {
                    setMapBarVisible(false)
                    seekBarConsole?.makeVisible()
                    statusText?.text = RichText.create(
                        listOf(
                            RichText.Content("接乘客 ", "#0083FF", 18.dpToPx()),
                            RichText.Content(currentJourney?.startPosition?.shortAddr
                                ?: "", "#242729", 18.dpToPx())
                        )
                    )
                    tvSuccessText?.apply {
                        text = "到达「${currentJourney?.name ?: "乘客"}」起点"
                        background = null
                    }
                }
            }
            // Status 40 enables the virtual number and hides the slider with makeInvisible, so it
            // keeps its space. The success text becomes a waiting hint on a grey background.
            40 -> {
                vm.setVirtualNumberEnabled(true)
                setMapBarVisible(false)
                seekBarConsole?.makeInvisible()
                statusText?.text = RichText.create(
                    listOf(
                        RichText.Content("等待乘客上车 ", "#0083FF", 18.dpToPx()),
                        RichText.Content(currentJourney?.startPosition?.shortAddr
                            ?: "", "#242729", 18.dpToPx())
                    )
                )
                tvSuccessText?.apply {
                    text = "确认上车后可继续行程"
                    background = resources.getDrawable(R.drawable.hitch_shape_raidus_12_solid_e1e6eb)
                }
            }
            // Status 50 disables the virtual number and hides the phone and IM buttons with their
            // badges.
            50 -> {
                vm.setVirtualNumberEnabled(false)
                setUnreadBadgesVisible(false)

                // pauseSctx is called when the keep-report flag is off or the order has more than
                // one passenger journey. For example, two journeys pause it whatever the flag
                // says.
                if (!HitchSp.get().isKeepReportLocation() || detail.paxJourneys.size > 1) {
                    AmapDriverLocationManager.pauseSctx()
                }

                setMapBarVisible(false)
                seekBarConsole?.makeVisible()
                statusText?.text = RichText.create(
                    listOf(
                        RichText.Content("送乘客 ", "#0083FF", 18.dpToPx()),
                        RichText.Content(currentJourney?.endPosition?.shortAddr
                            ?: "", "#242729", 18.dpToPx())
                    )
                )
                seekBarConsole?.setProgressDrawable(R.drawable.hitch_shape_radius_12_gradient_linear_ff9247_f05801)
                tvSuccessText?.apply {
                    text = "到达「${currentJourney?.name ?: "乘客"}」目的地"
                    background = null
                }
            }
        }
        // Runs for every applied status, after the views are set.
        activityAsDriverMapOrderDetail?.clearNaviRoutes()
        activityAsDriverMapOrderDetail?.updateBusinessInfo(orderStatus)
        // The order bar's height is known only after layout, so the margin is measured in a post
        // on the bar's queue.
        if ((orderStatus == 30 && detail.departureStatus == 1) || orderStatus == 40 || orderStatus == 50) {
            orderDetailMapBar?.post {
                refreshMapBarHeight()
            }
        }
    }

    /**
     * showSimpleMap 为 true 时显示简易地图栏，否则按订单状态切换
     */
    private fun setMapBarVisible(showSimpleMap: Boolean = false) {
        if (showSimpleMap) {
            orderDetailMapBar?.makeGone()
            simpleMap?.makeVisible()
            // Only the simple-map path passes true to the activity; the order-bar path passes the
            // measured margin.
            activityAsDriverMapOrderDetail?.updateOverviewMargin(showSimpleMap)
        } else {
            if ((orderStatus == 30 && vm.getOrderDetailLiveData().value?.departureStatus == 1)
                || orderStatus == 40 || orderStatus == 50) {
                orderDetailMapBar?.makeVisible()
                simpleMap?.makeGone()
                orderDetailMapBar?.post {
                    updateMapBarHeight(showSimpleMap)
                }
            } else {
                orderDetailMapBar?.makeGone()
                simpleMap?.makeVisible()
            }
        }
    }

    /**
     * 按地图栏高度刷新底部边距
     */
    private fun refreshMapBarHeight() {
        try {
            val orderDetailMapBarHeight = orderDetailMapBar.height
            val chooseMapHeight = chooseNavigation.height
            val margin = orderDetailMapBarHeight - chooseMapHeight
            activityAsDriverMapOrderDetail?.updateOverviewMargin(false, margin)
        } catch (e: Exception) {
            activityAsDriverMapOrderDetail?.updateOverviewMargin(false, 201.dpToPxInt())
        }
    }

    /**
     * 按地图栏高度更新底部边距
     */
    private fun updateMapBarHeight(isCancelSetting: Boolean) {
        try {
            val orderDetailMapBarHeight = orderDetailMapBar.height
            val chooseMapHeight = chooseNavigation.height
            val margin = orderDetailMapBarHeight - chooseMapHeight
            activityAsDriverMapOrderDetail?.updateOverviewMargin(isCancelSetting, margin)
        } catch (e: Exception) {
            activityAsDriverMapOrderDetail?.updateOverviewMargin(false, 201.dpToPxInt())
        }

    }

    /**
     * Passing true shows the badges even with zero counts. At status 50 this is called with false.
     */
    private fun setUnreadBadgesVisible(visible: Boolean = true) {
        if (visible) {
            mapPhone?.makeVisible()
            mapIm?.makeVisible()
            unReadIMNumber?.makeVisible()
            unReadPhoneNumber?.makeVisible()
        } else {
            mapPhone?.makeGone()
            mapIm?.makeGone()
            unReadIMNumber?.makeGone()
            unReadPhoneNumber?.makeGone()
        }

    }

    /**
     * 获取定位地址
     * @param needRetry 为 true 时，可重试的失败会再获取一次
     */
    private suspend fun getLocationAddr(needRetry: Boolean = false): HitchRouteAddr? {
        // At most one retry, taken only when the first attempt returned no address and marked its
        // failure as retryable.
        var result = getLocationAddrInternal()
        if (needRetry && result.first == null && result.second) {
            result = getLocationAddrInternal()
        }
        // The toast is posted on lifecycleScope, and only when there is no address and the failure
        // message is non-empty. The caller gets null in that case.
        if (result.first == null && !result.third.isNullOrEmpty()) {
            // 没拿到结果，并且有提示文案
            lifecycleScope.launch {
                toast(result.third)
            }
        }
        return result.first
    }

    /**
     * 获取一次定位地址，逆地理失败时使用上次定位的地址
     *
     * @return 定位地址结果
     *     - 第一个：定位地址
     *     - 第二个：定位失败是否可以重试
     *     - 第三个：定位失败toast
     */
    private suspend fun getLocationAddrInternal(): Triple<HitchRouteAddr?, Boolean, String> {
        // Without an activity it returns no address, no retry and no message, so nothing is
        // toasted.
        val app = mActivity?.application ?: return Triple(null, false, "")

        val amapLocationResult = getOnceLocation(app)
        // A nonzero second value from getOnceLocation takes the fallback path, using
        // LocationManager's cached latLng.
        if (amapLocationResult.second != 0) {
            val latLng = LocationManager.getInstance().latLng
            // A latitude or longitude of exactly 0.0 counts as no fix.
            if (latLng != null && (latLng.latitude != 0.0 && latLng.longitude != 0.0)) {
                //获取地址信息
                val reGeocode = getRegeoAddress(
                    app, latLng.latitude, latLng.longitude,
                    this::class.java.simpleName, this::class.java.simpleName
                )
                return buildAddrFromGeo(
                    reGeocode,
                    latLng.longitude.toString(),
                    latLng.latitude.toString()
                )
            }
            // No usable cached position gives a retryable failure.
            return Triple(null, true, "定位获取失败，请检查定位设置是否开启")
        } else {
            // A null location is also a retryable failure, with its own message.
            val aMapLocation = amapLocationResult.first ?: return Triple(null, true, "定位信息失效，请重新进入试试")
            if (aMapLocation.latitude == 0.0 || aMapLocation.longitude == 0.0) {
                return Triple(null, true, "定位获取失败，请检查定位设置是否开启")
            }
            // A fix that already has a city code becomes the address directly, with no reverse
            // geocoding.
            if (!TextUtils.isEmpty(aMapLocation.cityCode)) {
                val address = HitchRouteAddr(
                    aMapLocation.longitude.toString(),
                    aMapLocation.latitude.toString(),
                    aMapLocation.address, aMapLocation.poiName,
                    aMapLocation.cityCode, aMapLocation.city, aMapLocation.adCode
                )
                return Triple(address, false, "")
            }
            // GPS定位成功，但是缺少城市id，需要取逆地址
            val reGeocode = getRegeoAddress(
                app,
                aMapLocation.latitude,
                aMapLocation.longitude,
                this::class.java.simpleName,
                this::class.java.simpleName
            )
            return buildAddrFromGeo(
                reGeocode,
                aMapLocation.longitude.toString(),
                aMapLocation.latitude.toString()
            )
        }
    }

    /**
     * Returns an address from the reverse geocode if it has a city code, else one from
     * LocationManager's cached city and position. If neither works, it returns a non-retryable
     * network message.
     */
    private fun buildAddrFromGeo(
        reGeocode: HLReGeoAddress?,
        longitude: String,
        latitude: String
    ): Triple<HitchRouteAddr?, Boolean, String> {
        if (reGeocode != null && !TextUtils.isEmpty(reGeocode.cityCode)) {
            // The place name is the first POI's name, else the formatted address, else "".
            val firstPoi = reGeocode.pois.firstOrNull()
            val address = HitchRouteAddr(
                longitude,
                latitude,
                reGeocode.formatAddress, (firstPoi?.name ?: reGeocode.formatAddress)
                    ?: "",
                reGeocode.cityCode, reGeocode.cityName, reGeocode.adCode
            )
            return Triple(address, false, "")
        }
        // This fallback ignores the given coordinates and uses the cached position and last
        // location instead.
        if (!TextUtils.isEmpty(LocationManager.getInstance().curCityCode)
            && LocationManager.getInstance().latLng.latitude != 0.0
            && LocationManager.getInstance().latLng.longitude != 0.0
        ) {
            val address = HitchRouteAddr(
                LocationManager.getInstance().latLng.longitude.toString(),
                LocationManager.getInstance().latLng.latitude.toString(),
                LocationManager.getInstance().lastLocation?.address ?: "",
                LocationManager.getInstance().lastLocation?.poiName ?: "",
                LocationManager.getInstance().curCityCode,
                LocationManager.getInstance().curCity,
                LocationManager.getInstance().curAdCode
            )
            return Triple(address, false, "")
        }
        return Triple(null, false, "当前网络异常，请稍后再试")
    }

    private fun openChat(item: DriverPaxJourney?) {
        // Does nothing without an activity or a journey.
        val context = mActivity ?: return
        val journey = item ?: return
        val entity = HitchImDataEntity().apply {
            this.targetUserId = journey.passengerId
            this.targetUserName = journey.name
            this.targetUserAvatarUrl = journey.avatar
            this.targetUserAvatarIndex = journey.avatarIndex
            this.orderId = journey.passengerJourneyGuid
            this.allowSendMsg = journey.allowSendMsg
            this.userRole = 2
            this.sourceType = 2
            this.isPreOrder = false
            this.journeyType = journey.journeyType
            // Taken from the view model's current detail; "" when none is loaded.
            this.driverOrderId = vm.getOrderDetailLiveData().value?.driverJourneyGuid ?: ""
            this.imOrderMsg =
                ImOrderMessage(
                    journey.planStartTime,
                    HitchChatActivity.toImAddress(journey.startPosition),
                    HitchChatActivity.toImAddress(journey.endPosition),
                    journey.passengerJourneyGuid
                )
        }
        context?.let { HitchChatActivity.start(it, entity) }
    }

    /**
     * Clears unread markers before dialling. The two checks look at different counters of the same
     * unread entry.
     */
    private fun call(item: DriverPaxJourney?) {
        val hasUnreadMissCall =
            (vm.getUnreadInfoLiveData().value?.get(item?.passengerJourneyGuid
                ?: "") != null && vm.getUnreadInfoLiveData().value?.get(item?.passengerJourneyGuid
                    ?: "")!!.unreadVirtualNumber > 0)
        // A positive unreadVirtualNumber clears missed calls for this passenger guid through the
        // view model.
        if (hasUnreadMissCall) {
            vm.cleanVirtualNoMissedCalls(item?.passengerJourneyGuid ?: "")
        }

        val hasUnreadIM =
            (vm.getUnreadInfoLiveData().value?.get(item?.passengerJourneyGuid
                ?: "") != null && vm.getUnreadInfoLiveData().value?.get(item?.passengerJourneyGuid
                    ?: "")!!.unreadVoiceCall > 0)
        // A positive unreadVoiceCall clears the IM unread state, but only when both the passenger
        // id and the guid are non-empty.
        if (hasUnreadIM) {
            val passengerId = item?.passengerId ?: ""
            val orderId = item?.passengerJourneyGuid ?: ""
            if (passengerId.isNotEmpty() && orderId.isNotEmpty()) {
                HitchImManager.clearUnread(passengerId, orderId)
            }
        }

        context?.let {
            (HitchCoroutineSupportManager.getCoroutineSupport(it) ?: CoroutineSupport()).launch {
                callPassenger(item)
            }
        }
    }

    /**
     * Loading shows the loading view. Success hides it and dials the number, or "" when null.
     * Error hides it and toasts. Collection runs on lifecycleScope, so it stops with the fragment.
     */
    private fun callPassenger(item: DriverPaxJourney?) {
        virtualMobileFlow(item).onEach {
            if (it is Resource.Success) {
                hideLoading()
                VehicleSystemActivityDelegate.dialPhone(mActivity, it.data ?: "")
            } else if (it is Resource.Loading) {
                showLoading()
            } else if (it is Resource.Error) {
                hideLoading()
                toast(getString(R.string.hitch_virtual_phone_error))
            }
        }
            .launchIn(lifecycleScope)
    }

    /**
     * A fetch is made when the journey's virtual number is null or empty. A filled number or a
     * null journey is emitted as-is, and null is dialled as "".
     */
    private fun virtualMobileFlow(item: DriverPaxJourney?) = if (item != null && item.virtualMobile.isNullOrEmpty()) {
        vm.getVirtualMobile(item.passengerJourneyGuid)
    } else {
        flowOf(Resource.success(item?.virtualMobile))
    }

    private fun orderOutTimeWarnDialog(paxJourney: DriverPaxJourney?) {
        // Without an activity no dialog is shown. The dialog's action opens customer service for
        // this journey.
        mActivity?.let {
            showNoContactServiceDialog(it) {
                openCustomService(paxJourney)
            }
        }
    }

    private fun showAgentOrderCall(item: DriverPaxJourney?) {
        // A null journey shows nothing.
        item ?: return

        val dialog = HitchAgentOrderCallDialog.newInstance(item)
        dialog.show(childFragmentManager)
    }

    private fun contactServiceDetail(paxJourney: DriverPaxJourney?) {
        // The positive button opens customer service; the negative button runs an empty action.
        if (mActivity != null) {
            HitchSimpleDialog(mActivity).Builder()
                .setTitle(getString(R.string.hitch_dialog_no_contact_service_tips))
                .setPositiveText(getString(R.string.hitch_order_customer_service))
                .setNegativeText(getString(R.string.hitch_cancel))
                .setPositiveClick { openCustomService(paxJourney) }
                .setNegativeClick { }
                .build()
                .show()
        }
    }

    /**
     * With a journey guid, the passenger guid and plan time come from the journey. Without one,
     * the passenger guid is empty and the plan time comes from the order detail.
     */
    private fun openCustomService(orderItem: DriverPaxJourney?) {
        val passengerJourneyGuid: String
        val driverJourneyGuid: String
        val planStartTime: String
        if (!orderItem?.passengerJourneyGuid.isNullOrEmpty()) {
            passengerJourneyGuid = orderItem?.passengerJourneyGuid ?: ""
            driverJourneyGuid = vm.getOrderDetailLiveData().value?.driverJourneyGuid ?: ""
            planStartTime = orderItem?.planStartTime ?: ""
        } else {
            passengerJourneyGuid = ""
            driverJourneyGuid = vm.getOrderDetailLiveData().value?.driverJourneyGuid ?: ""
            planStartTime = vm.getOrderDetailLiveData().value?.planStartTime ?: ""
        }

        // Empty values are left out, e.g. with no journey: hitchType=2, driverOrderId and
        // planStartTime. hitchType is set in every case, and 6 is passed through to
        // openCustomService.
        val params = HashMap<String, String>()
        params.put("hitchType", "2")
        if (passengerJourneyGuid.isNotEmpty()) {
            params.put("passengerOrderId", passengerJourneyGuid)
        }
        if (driverJourneyGuid.isNotEmpty()) {
            params.put("driverOrderId", driverJourneyGuid)
        }
        if (planStartTime.isNotEmpty()) {
            params.put("planStartTime", planStartTime)
        }
        UserServiceManager.getUserModuleService()?.customService?.openCustomService(
            mActivity,
            6,
            params
        )
    }

    internal fun driverArriveDest() {
        //判断与终点的距离，超过配置的距离时弹出提示框提示司机
        //定位信息为空时直接调用接口，不带位置信息
        coroutine?.launch {
            // With no cached position, a latitude of 0.0 or no current journey, arrival is
            // reported at once and the distance check is skipped.
            if (LocationManager.getInstance().latLng == null || LocationManager.getInstance().latLng.latitude == 0.0 || currentJourney == null) {
                vm.driverArriveDest(passengerJourneyGuid).onEach {
                    DriverArriveDestResultHandler(this@HitchDriverMapOrderDetailFragment).handle(it)
                }.launchIn(lifecycleScope)
                return@launch
            }
            try {
                val distanceResult = activity?.application?.let { app ->

                    val startPos = VehicleLatLng(LocationManager.getInstance().latLng.latitude, LocationManager.getInstance().latLng.longitude)
                    // Missing or unparsable end coordinates become 0.0.
                    val endPos = VehicleLatLng(
                        (currentJourney?.endPosition?.lat ?: "0.0").parseDoubleOrDefault(0.0),
                        (currentJourney?.endPosition?.lon ?: "0.0").parseDoubleOrDefault(0.0),
                        currentJourney?.endPosition?.poiId ?: ""
                    )
                    MapUtils.queryDrivePathEta(app, startPos, endPos, "1")
                }
                // The dialog branch yields Unit and the other branch yields the Job from launchIn.
                // handled is therefore null only when no distance was computed, e.g. without an
                // application.
                val handled = distanceResult?.let { result ->
                    if (result.first.toFloat() > (MainConfigMgr.getCachedMainConfig(context!!)?.driverArriveMetre ?: 0)) {

                        HitchDriverArriveDestTipsDialog.newInstance().apply {

                            // The dialog's callback decides what follows once the driver answers.
                            setCallBack(ArriveDestTipsCallback(this@HitchDriverMapOrderDetailFragment))

                        }.show((context as AppCompatActivity).supportFragmentManager)

                        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_CONFIRM_ARRIVE_DEST_DOUBLE_CHECK_FLOAT)
                        Unit
                    } else {
                        vm.driverArriveDest(passengerJourneyGuid).onEach {
                            DriverArriveDestResultHandler(this@HitchDriverMapOrderDetailFragment).handle(it)
                        }.launchIn(lifecycleScope)
                    }
                }

                if (handled == null) {
                    vm.driverArriveDest(passengerJourneyGuid).onEach {
                        DriverArriveDestResultHandler(this@HitchDriverMapOrderDetailFragment).handle(it)
                    }.launchIn(lifecycleScope)
                }
            } catch (e: Exception) {
                // Exceptions from the distance query or the dialog are printed and not reported
                // further.
                e.printStackTrace()
            }
        }

    }

    internal fun arriveDestGiveUpHighwayFee() {
        // Loading shows the loading view. Success stores the tips flag, finishes the activity and
        // posts the highway-fee event for this guid. Any other result hides loading and resets the
        // slider so the driver can slide again.
        vm.driverArriveDest(passengerJourneyGuid, true).onEach {
            if (it is Resource.Loading) {
                showLoading()
            } else if (it is Resource.Success) {
                hideLoading()
                HitchSPConfig.getSpHandle(requireContext()).putBoolean(HitchSPConfig.driverArriveDestTipsKey(), true)
                mActivity?.finish()
                EventBus.getDefault().post(HitchDriverNotifyHighwayFeeEvent(passengerJourneyGuid))
            } else {
                hideLoading()
                seekBarConsole?.reset()
            }
        }.launchIn(lifecycleScope)

    }

    private fun checkRecordStatus(paxJourney: DriverPaxJourney?) {
        lifecycleScope.launch {
            // Does nothing unless the context is an AppCompatActivity.
            if (context !is AppCompatActivity) {
                return@launch
            }
            // When the record status data is true, the suggestion dialog is shown; otherwise the
            // record authorisation page opens. The literal codes are passed through unchanged.
            val isAuth: Boolean = SecurityCenterStarter.getRecordStatus().data
            val appCompatActivity = context as AppCompatActivity
            if (isAuth) {
                SecurityCenterStarter.startSuggestOpenRecordDialog(
                    appCompatActivity.supportFragmentManager,
                    "1002",
                    2,
                    paxJourney?.passengerJourneyGuid ?: "",
                    vm.getOrderDetailLiveData().value?.driverJourneyGuid ?: "",
                    vm.getOrderDetailLiveData().value?.orderStatus) {
                }
            } else {
                SecurityCenterStarter.startRecordAuthPage(
                    appCompatActivity,
                    1,
                    "1002",
                    2,
                    paxJourney?.passengerJourneyGuid ?: "",
                    null,
                    SecurityCenterCompleteListener())
            }
        }

    }

    private val expoParams: HashMap<String, String>
        get() {
            // Package orders send package_id instead of the passenger guid. order_status is the
            // applied status, e.g. "-1" before any detail.
            return if (vm.getNavigationEntity()?.packageId.isNullOrEmpty()) {
                hashMapOf(
                    "pax_journey_guid" to (vm.getNavigationEntity()?.currentPaxJourneyGuid ?: ""),
                    "order_status" to orderStatus.toString(),
                    "driv_journey_guid" to (vm.getNavigationEntity()?.driverJourneyGuid ?: "")
                )
            } else {
                hashMapOf(
                    "order_status" to orderStatus.toString(),
                    "driv_journey_guid" to (vm.getNavigationEntity()?.driverJourneyGuid ?: ""),
                    "package_id" to (vm.getNavigationEntity()?.packageId ?: "")
                )
            }
        }

    /**
     * 导航点击埋点参数
     */
    private fun buildNaviParams(): HashMap<String, String> {
        // destination_gps is "lat,lon" from the navigation entity, or "null,null" when there is
        // none.
        return hashMapOf(
            "driv_journey_guid" to (vm.getNavigationEntity()?.driverJourneyGuid ?: ""),
            "pax_guid" to (vm.getNavigationEntity()?.currentPaxJourneyGuid ?: ""),
            "order_status" to orderStatus.toString(),
            "navi_type" to "1",
            "destination_gps" to "${vm.getNavigationEntity()?.endLat},${vm.getNavigationEntity()?.endLon}"
        ).apply {
            // driv_gps comes from LocationManager's cached position, read when the map is built.
            put("driv_gps", with(getDriverPoi()) {
                "$lat,$lon"
            })
        }
    }

    /**
     * Reads latLng without a null check, so it needs LocationManager to hold a position.
     */
    private fun getDriverPoi(): HelloNaviPoi {
        return HelloNaviPoi().apply {
            lat = LocationManager.getInstance().latLng.latitude
            lon = LocationManager.getInstance().latLng.longitude
        }
    }

    private fun buildCallParams(): HashMap<String, String> {
        // order_status is the activity's initial status, or "null" when the activity is
        // unavailable, because toString is called on a nullable Int.
        return if (vm.getNavigationEntity()?.packageId.isNullOrEmpty()) {
            hashMapOf(
                "pax_journey_guid" to (vm.getNavigationEntity()?.currentPaxJourneyGuid ?: ""),
                "order_status" to activityAsDriverMapOrderDetail?.getInitOrderStatus().toString(),
                "driv_journey_guid" to (vm.getNavigationEntity()?.driverJourneyGuid ?: "")
            )
        } else {
            hashMapOf(
                "order_status" to activityAsDriverMapOrderDetail?.getInitOrderStatus().toString(),
                "driv_journey_guid" to (vm.getNavigationEntity()?.driverJourneyGuid ?: ""),
                "package_id" to (vm.getNavigationEntity()?.packageId ?: "")
            )
        }
    }

    /**
     * 滑动按钮
     */
    private fun buildPackageParams(): HashMap<String, String> {
        // Package orders add package_status and leave out the passenger guid.
        return if (vm.getNavigationEntity()?.packageId.isNullOrEmpty()) {
            hashMapOf(
                "driv_journey_guid" to (vm.getNavigationEntity()?.driverJourneyGuid ?: ""),
                "order_status" to orderStatus.toString(),
                "pax_journey_guid" to (vm.getNavigationEntity()?.currentPaxJourneyGuid ?: "")
            )
        } else {
            hashMapOf(
                "package_id" to (vm.getNavigationEntity()?.packageId ?: ""),
                "package_status" to (vm.getNavigationEntity()?.packageStatus ?: ""),
                "driv_journey_guid" to (vm.getNavigationEntity()?.driverJourneyGuid ?: ""),
                "order_status" to orderStatus.toString()
            )
        }
    }

    /** The current passenger's journey, as the latest order detail has it. */
    fun getOrderJourney(): DriverPaxJourney? = currentJourney

    /** The current passenger journey's status; null before the first order detail. */
    fun getPaxOrderStatus(): Int? = currentJourney?.orderStatus

    /** Whether the page shows one of the order's passenger journeys, the one navigation serves. */
    fun isOrderSelected(): Boolean = currentJourney != null

    /**
     * Built from the current state, so it matches the navigation-click parameters at the time of
     * quitting.
     */
    fun getQuitTrackParams(): HashMap<String, String> = buildNaviParams()

    /** Measures the order bar again, so the map keeps the route clear of it. */
    fun refreshView() {
        // Returns when the view is gone; otherwise the margin is measured after the next layout
        // pass.
        if (view == null) return
        orderDetailMapBar.post { refreshMapBarHeight() }
    }

    fun updateEtaInfo(etaInfo: HLNaviEtaInfo, waypointsManager: OrderWaypointsManager?, extraOrderStatus: Int) {
        if (view == null) return
        // The title update runs on lifecycleScope with the waypoints and the status passed in by
        // the caller.
        lifecycleScope.launch { updateMainTitle(waypointsManager, extraOrderStatus, etaInfo) }
    }

    /** The distance and time text of a part of the route, e.g. "12.5公里" and "25分钟". */
    fun getTotalDistance(distance: Int, time: Int): Pair<String, String> =
        NaviUtil.formatDistance(distance) to NaviUtil.formatTime(time)

    /** Offers the calculated routes; a single route leaves nothing to choose. */
    fun showRouteList(routes: List<DriverMapSelectRouteView.RouteItemEntity>) {
        if (view == null) return
        routeSelectView.setRoutes(routes)
        // A tapped route asks the activity to select its path, with the id converted to Long.
        routeSelectView.onRouteClick = { activityAsDriverMapOrderDetail?.selectNaviPath(it.pathId.toLong()) }
        // For example, one route hides the list and three routes show it.
        if (routes.size > 1) routeSelectView.makeVisible() else routeSelectView.makeGone()
    }

    fun onSelectedPathChanged(path: HLNaviPathInfo) {
        if (view == null) return
        // Marks the path the navigator now follows as selected in the list.
        routeSelectView.setSelectedPath(path)
    }

    /** A waypoint was reached: the order is loaded again so the page shows the next stop. */
    fun onWaypointArrived() {
        // The reloaded detail arrives through the order-detail LiveData. onOrderDetailChanged
        // redraws the page only if the status or departureStatus changed.
        vm.refreshOrderDetail(vm.getNavigationEntity()?.driverJourneyGuid, passengerJourneyGuid)
    }

    /** The page went to the background: the route choice closes, routes are calculated anew on return. */
    fun onActivityStop() {
        if (view == null) return
        // Hiding it keeps a route list from before the stop from showing on return.
        routeSelectView.makeGone()
    }
}
