/*
 * Hosts the driver-side temporary match page and wires five activity-scoped view models to four
 * lifecycle-observing cards. The main view model reads the launch intent and emits a dispatch
 * event that fans the journey id out to the bottom-notice, order-info, order-list and filter view
 * models. Results from pages opened here, EventBus order events and cancel callbacks turn into
 * actions on those view models, or finish the page when they concern this driver journey. The
 * `stopped` flag, updated in onResume and onStop, decides whether an incoming order event may open
 * the order detail page. Lifecycle callbacks also report page exposure and tracing timestamps.
 */
package com.cytavel.hitch.business.match.temp

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.efs.sdk.launch.LaunchManager
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.dialog.HitchCautionSafetyDialog
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchBottomNoticeUIAction
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchFilterUIAction
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchMainUIAction
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchOrderInfoUIAction
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchOrderListUIAction
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchMainUIEvent
import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchMainUIState
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchBottomNoticeVM
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchFilterVM
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchMainVM
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchOrderInfoVM
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchOrderListVM
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListResponse
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.cancel.HitchSponsorBlameDialogManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.sinan.HitchFloatSiNanView
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.BatchReceiveOrderSuccessEvent
import com.cytavel.hitch.event.BatchReceivePoolRecommendOrderSuccessEvent
import com.cytavel.hitch.event.OrderCancelEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.OrderSponsorBlameTcpEvent
import com.cytavel.hitch.event.ReceiveOrderSuccessEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchCommonRouteUtil
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imbundle.ImManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.ext.activityImmersionBar
import com.cytavel.vehicle.ext.getIntExtraOrDefault
import com.cytavel.vehicle.ext.getString
import com.cytavel.vehicle.ext.bindEventBus
import com.cytavel.vehicle.fragment.BlockStyleFragment
import com.cytavel.vehicle.ubt.UBTParam
import com.umeng.pagesdk.PageManger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.util.Calendar

class HitchDriverTempMatchActivity : BaseActivity() {

    /**
     * Created on first access. It registers itself as a lifecycle observer and ties its
     * loadingState to the shared loading indicator: true shows it, while false or null hides it.
     * This same pattern repeats for the four view models below, so whichever one emits last
     * decides whether the indicator is visible.
     */
    private val mainVm by lazy {
        ViewModelProviders.of(this)
                .get(HitchTempMatchMainVM::class.java)
                .apply {
                    lifecycle.addObserver(this)
                    loadingState.observe(this@HitchDriverTempMatchActivity, Observer<Boolean> {
                        if (it == true) {
                            showLoading()
                        } else {
                            hideLoading()
                        }
                    })
                }
    }

    /**
     * Not touched in init, so it is created the first time it is used. That happens on the first
     * touch dispatch, the dispatch event, or onStart, whichever comes first.
     */
    private val orderListVm by lazy {
        ViewModelProviders.of(this)
                .get(HitchTempMatchOrderListVM::class.java)
                .apply {
                    lifecycle.addObserver(this)
                    loadingState.observe(this@HitchDriverTempMatchActivity, Observer<Boolean> {
                        if (it == true) {
                            showLoading()
                        } else {
                            hideLoading()
                        }
                    })
                }
    }

    private val filterVm by lazy {
        ViewModelProviders.of(this)
                .get(HitchTempMatchFilterVM::class.java)
                .apply {
                    lifecycle.addObserver(this)
                    loadingState.observe(this@HitchDriverTempMatchActivity, Observer<Boolean> {
                        if (it == true) {
                            showLoading()
                        } else {
                            hideLoading()
                        }
                    })
                }
    }

    private val orderInfoVm by lazy {
        ViewModelProviders.of(this)
                .get(HitchTempMatchOrderInfoVM::class.java)
                .apply {
                    lifecycle.addObserver(this)
                    loadingState.observe(this@HitchDriverTempMatchActivity, Observer<Boolean> {
                        if (it == true) {
                            showLoading()
                        } else {
                            hideLoading()
                        }
                    })
                }
    }

    private val bottomNoticeVm by lazy {
        ViewModelProviders.of(this)
                .get(HitchTempMatchBottomNoticeVM::class.java)
                .apply {
                    lifecycle.addObserver(this)
                    loadingState.observe(this@HitchDriverTempMatchActivity, Observer<Boolean> {
                        if (it == true) {
                            showLoading()
                        } else {
                            hideLoading()
                        }
                    })
                }
    }

    /**
     * Each card takes this activity in its constructor. The cards are added as lifecycle observers
     * in init and removed again in onDestroy.
     */
    private val orderListCard by lazy { HitchTempMatchOrderListCard(this) }

    private val filterCard by lazy { HitchTempMatchFilterCard(this) }

    private val orderInfoCard by lazy { HitchTempMatchOrderInfoCard(this) }

    private val bottomNoticeCard by lazy { HitchTempMatchBottomNoticeCard(this) }

    /**
     * Set to false in onResume and to true in onStop. While it is true, OrderDriverTcpEvent still
     * finishes the page but does not open the order detail page.
     */
    private var stopped = false

    companion object {

        /**
         * Packs each argument into an intent extra under a fixed key. The defaults apply when
         * callers leave them out: fromType 1 and page source "3".
         */
        fun start(context: Context,
                  driverJourneyId: String,
                  fromPublish: Boolean = false,
                  fromType: Int = 1,
                  temporary: Boolean = false,
                  sourceType: String = "3",
                  isFromDriverPublish: Boolean = false,
                  isFromDriverMainTopSearchView: Boolean = false) {
            context.startActivity<HitchDriverTempMatchActivity>(
                    Pair("key_from_type", fromType),
                    Pair("key_journey_driver_guid", driverJourneyId),
                    Pair("key_from_publish", fromPublish),
                    Pair("key_temporary", temporary),
                    Pair("key_page_source", sourceType),
                    Pair("key_from_driver_publish", isFromDriverPublish),
                    Pair("key_is_from_driver_main_top_search_view", isFromDriverMainTopSearchView)
            )
        }
    }

    private fun handleMainState(state: HitchTempMatchMainUIState) {
    }

    /**
     * Read once per activity instance with a default of -1, so the notice dialog uses the status
     * as it was when first needed.
     */
    private val auditStatus by lazy {
        HitchSPConfig.getInstance(this).getInt(HitchSPConfig.driverAuthStatusKey, -1)
    }

    private val auditType by lazy {
        HitchSPConfig.getInstance(this).getInt(HitchSPConfig.driverAuthTypeKey, 0)
    }

    private val infoGuid by lazy {
        HitchSPConfig.getInstance(this).getString(HitchSPConfig.driverInfoGuidKey, "")
    }

    /**
     * Resolves the relative path through the H5 helper and adds the user parameters first, then
     * the given query pairs, before opening the web page.
     */
    private fun openWebPage(url: String, params: List<Pair<String, String>>) {
        val pageUrl = HitchH5Helper.getH5Url(url).appendUserParams().appendQueryParams(params)
        HitchWebStarter.startUrl(this, pageUrl)
    }

    /**
     * This result is passed to the audit dialogs as their fastDriver flag (isDriverLicenceThree in this version).
     */
    private fun isAuditTypeThree() =
            auditType == 3

    /**
     * Handles only status 0 (auditing dialog), 2 (fail dialog, which links to the fail reason
     * page) and 4 (add-audit dialog). Any other status, including the default -1, shows nothing.
     */
    private fun showNoticeDialog() {
        when (auditStatus) {
            0 -> {
                showAuditingDialog(this, fastDriver = isAuditTypeThree())
            }
            2 -> {
                showAuditFailDialog(this, fastDriver = isAuditTypeThree()) {
                    openFailReasonPage()
                }
            }
            4 -> {
                showAddAuditDialog(this) {
                    jumpToAddAudit()
                }
            }
        }
    }

    /**
     * Runs in lifecycleScope, so the launch is dropped if the activity is destroyed first. It
     * passes the stored driver info guid along with an empty user name.
     */
    private fun jumpToAddAudit() {
        lifecycleScope.launch {
            HitchAddDriverInfoPageStarter.create(this@HitchDriverTempMatchActivity).apply {
                userName = ""
                zmxyFreeResult = "0"
                driverApplyInfoGuid = infoGuid
                start()
            }
        }
    }

    /**
     * Null city code or city name from the location manager becomes an empty string, so the page
     * always gets all five parameters.
     */
    private fun openFailReasonPage() {
        openWebPage("aggregate-page/fail-reason", listOf(
            "cityCode" to (LocationManager.getInstance().cityCode4 ?: ""),
            "cityName" to (LocationManager.getInstance().city ?: ""),
            "bizScene" to "201",
            "applyMethod" to "10",
            "noIntroduce" to "1"
        ))
    }

    /**
     * Called from init before mainVm.parseIntent, so these observers are already in place when the
     * main view model starts handling the intent.
     */
    private fun observeEvents() {
        observeSingleEvent(this@HitchDriverTempMatchActivity, mainVm) {
            when (it) {
                is HitchTempMatchMainUIEvent.DispatchDataEvent -> {
                    // The journey id goes to all four child view models. publishFlag goes only to
                    // order info and order list, and pageFrom only to order list and filter.
                    bottomNoticeVm.submitAction(HitchTempMatchBottomNoticeUIAction.InitDataAction(it.journeyId))
                    orderInfoVm.submitAction(HitchTempMatchOrderInfoUIAction.InitDataAction(it.journeyId, it.publishFlag))
                    orderListVm.submitAction(HitchTempMatchOrderListUIAction.InitDataAction(it.journeyId, it.pageFrom, it.publishFlag))
                    filterVm.submitAction(HitchTempMatchFilterUIAction.InitDataAction(it.journeyId, it.pageFrom))
                }

                is HitchTempMatchMainUIEvent.ShowNoticeDialogEvent -> {
                    showNoticeDialog()
                }

                is HitchTempMatchMainUIEvent.ShowCautionSafetyDialogEvent -> {
                    HitchCautionSafetyDialog.newInstance(it.data, 2).show(supportFragmentManager)
                }

                is HitchTempMatchMainUIEvent.BackDriverHomePageEvent -> {
                    HitchCommonRouteUtil.openDriverHome(this)
                }
            }
        }
        // handleMainState has an empty body, so main UI state changes cause no view updates here.
        observeState(this@HitchDriverTempMatchActivity, mainVm) {
            handleMainState(it)
        }
    }

    private fun initViews() {
        // Every lookup uses a safe call, so a layout without one of these views simply skips that
        // step.
        findViewById<HitchFloatSiNanView>(R.id.siNanView)?.load("hitch_driv_seek_list")
        findViewById<TextView>(R.id.tvDiscussPaxNum)?.typeface = TypefacesTools.getDefaultTypeface(this)
        findViewById<ImageView>(R.id.ivTopBarBg)?.loadImageUrl("https://cdn.example/hitch_bg_match_top_bar.png")
        findViewById<ConstraintLayout>(R.id.clDiscussEntrance)?.setOnClickListener { onDiscussClick(it) }
    }

    /**
     * Nothing happens until the bargain LiveData holds a value. Missing counts are tracked as 0
     * and a missing red point as false; for example, a null totalBargainCount logs bargain_num
     * "0".
     */
    private fun onDiscussClick(view: View) {
        runNoQuickClick {
            HitchDriverDiscussFareManager.bargainListLiveData.value?.apply {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_SEEK_LIST_DRIV_BARGAIN_ENTRY,
                        "bargain_num" to "${totalBargainCount ?: 0}",
                        "is_notice" to "${redPoint ?: false}")
                HitchDriverDiscussFareManager
                    .showDiscussFareListDialog(this@HitchDriverTempMatchActivity, this)?.apply {
                        setOnDismissListener { onDiscussDialogDismiss(it) }
                    }
            }
        }
    }

    /**
     * Refreshing on dismiss lets the entrance badge, which observes the same LiveData in onCreate,
     * catch up with any changes made in the dialog.
     */
    private fun onDiscussDialogDismiss(di: DialogInterface?) {
        HitchDriverDiscussFareManager.refresh()
    }

    /**
     * Registers this page under the code "B03". launchWhenResumed holds the callback until the
     * page is resumed, and only a non-null fragment leads to BlockAction.
     */
    private fun initDialogManager() {
        DialogManager.getInstance().registerPage(this, "B03", UBTParam("hitch", "driv_homepage"),
                callback = { fragment: BlockStyleFragment? ->
                    lifecycleScope.launchWhenResumed {
                        if (fragment != null) {
                            mainVm.submitAction(HitchTempMatchMainUIAction.BlockAction)
                        }
                    }
                })
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_driver_temp_match
    }

    /**
     * The cards are attached before the view models receive any data, so they observe the
     * lifecycle from the start.
     */
    override fun init() {

        lifecycle.addObserver(orderListCard)
        lifecycle.addObserver(filterCard)
        lifecycle.addObserver(orderInfoCard)
        lifecycle.addObserver(bottomNoticeCard)

        /*初始化视图*/
        initViews()
        observeEvents()

        mainVm.parseIntent(intent)

        // The WeChat notice status is synced here for every user. The block below may submit the
        // same action a second time.
        bottomNoticeVm.submitAction(HitchTempMatchBottomNoticeUIAction.SyncWeChatNoticeStatusAction)

        if (isLogin()) {
            HitchCancelDialogManager.showDialogFromCache(this, 3)
            ExpressOrderCancelDialogManager.showDialogFromCache(this)
        }

        // Applies only when an IM user id exists. The stored retain key is compared with year, day
        // of year and user guid joined without separators; for example, day 5 and guid G give the
        // year followed by "5G". Because of that, a key stored on an earlier day never matches.
        if (!ImManager.getImUserId().isNullOrEmpty()) {
            val spRetainWechat = HitchSPConfig.getInstance(this).getString("key_wechat_retain", "")
            val calendar = Calendar.getInstance()
            val validRetain = "" + calendar[Calendar.YEAR] + calendar[Calendar.DAY_OF_YEAR] +
                    DBAccessor.getInstance().getUserAccessor().getUserGuid()
            if (!TextUtils.equals(spRetainWechat, validRetain)) {
                bottomNoticeVm.submitAction(HitchTempMatchBottomNoticeUIAction.SyncWeChatNoticeStatusAction)
            }
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Events whose first pointer has an unknown tool type are consumed with false and never reach
     * the views. Each up or cancel sends its x and y to the order list view model before normal
     * dispatch continues.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 忽略工具类型未知的触摸事件
        if (ev != null && ev.pointerCount >= 1 && ev.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return false
        }
        if (ev != null && (ev.action == MotionEvent.ACTION_CANCEL || ev.action == MotionEvent.ACTION_UP)) {
            orderListVm.submitAction(HitchTempMatchOrderListUIAction.RefreshTouchPointAction(ev.x, ev.y))
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Only RESULT_OK results are handled. Code 100 finishes the page, 101 applies an order change,
     * 102 handles a package order, 103 handles a route selection, and 201 handles an error return.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            100 -> {
                finish()
            }
            101 -> {
                data?.let { d ->
                    val orderStartAddress = d.getString("key_modify_order_start_address", "")
                    val orderEndAddress = d.getString("key_modify_order_end_address", "")
                    val orderTime = d.getString("key_modify_order_date", "")
                    val orderPeopleCount = d.getIntExtraOrDefault("key_modify_order_people_count", 0)

                    // The returned date text must match "yyyy-MM-dd HH:mm". It is turned into
                    // epoch millis and passed on as a decimal string.
                    val orderDate = HitchDateUtils.parseDateTime(orderTime, "yyyy-MM-dd HH:mm").millis
                    orderInfoVm.submitAction(HitchTempMatchOrderInfoUIAction.SetOrderInfoStateAction(
                            orderStartAddress, orderEndAddress, orderDate.toString(), orderPeopleCount))
                }

                // launchWhenResumed waits until the page is visible again. The loading indicator
                // then stays up for 2000 ms before the success message, the passive-receive reset
                // and the filter refresh.
                lifecycleScope.launchWhenResumed {
                    showLoading()
                    delay(2000)
                    hideLoading()
                    showMessage("修改成功")
                    orderInfoVm.submitAction(HitchTempMatchOrderInfoUIAction.ClearPassiveReceiveAction)
                    filterVm.submitAction(HitchTempMatchFilterUIAction.ModifyOrderRefreshFilter)
                }
            }
            102 -> {
                data?.let { d ->
                    if (d.getBooleanExtra("key_packahe_need_refresh", false)) {
                        orderListVm.submitAction(HitchTempMatchOrderListUIAction.ErrorBackRefreshAction)
                    } else {
                        orderListVm.submitAction(HitchTempMatchOrderListUIAction.RemovePackageOrderAction(d.getIntExtraOrDefault("key_package_pooling_index", -1)))
                    }
                }
            }
            103 -> {
                data?.let { d ->
                    d.getIntExtraOrDefault("key_route_select_count", 0).takeIf { count -> count > 0 }?.let {
                        showMessage("已刷新${it}条路线上的订单")
                        orderInfoVm.submitAction(HitchTempMatchOrderInfoUIAction.SetRouteSelectStateAction(it))
                    }
                    orderListVm.submitAction(HitchTempMatchOrderListUIAction.RefreshAction)
                }
            }
            201 -> {
                if (data == null) return
                // Only error_type 1 triggers a refresh. A missing extra reads as -1 and is
                // ignored.
                if (data.getIntExtraOrDefault("error_type", -1) == 1) {
                    orderListVm.submitAction(HitchTempMatchOrderListUIAction.ErrorBackRefreshAction)
                }
            }
        }

    }

    /**
     * The page does not close directly on back. The back press becomes a ClickBackAction for the
     * bottom notice view model.
     */
    override fun onBackPressed() {
        bottomNoticeVm.submitAction(HitchTempMatchBottomNoticeUIAction.ClickBackAction)
    }

    /**
     * The tracing begin calls run before super.onCreate and the end call runs last, so the traced
     * span covers the whole setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this@HitchDriverTempMatchActivity, "page_onCreate", true)
        PageManger.onTracePageBegin(this@HitchDriverTempMatchActivity, "onCreate", true)
        super.onCreate(savedInstanceState)
        HuskyAPM.pageLoadStartTime(this@HitchDriverTempMatchActivity)
        activityImmersionBar {
            statusBarView(R.id.viewStatusBar)
                    ?.statusBarDarkFont(true)
                    ?.init()
        }
        // Without this binding, none of the @Subscribe handlers below would receive events.
        bindEventBus()
        initDialogManager()

        // Bound to this activity's lifecycle, so the badge updates only while the page is active
        // and the observer is removed on destroy.
        HitchDriverDiscussFareManager.bargainListLiveData.observe(this) {
            updateDiscussEntrance(it)
        }

        // The callback is cleared in onDestroy, so the manager does not keep calling into this
        // activity after it is gone.
        ExpressOrderCancelDialogManager.setCancelMsgCallback {
            // Only a cancel for the order matching mainVm.journeyDriverGuid closes this page.
            if (it.orderGuid != mainVm.journeyDriverGuid) return@setCancelMsgCallback
            finish()
        }
        PageManger.onTracePageEnd(this@HitchDriverTempMatchActivity, "onCreate", true)
    }

    private fun updateDiscussEntrance(response: HitchDriverGetBargainJourneyListResponse?) {
        HitchDriverDiscussFareManager.updateBargainBadge(response,
            findViewById<ConstraintLayout>(R.id.clDiscussEntrance),
            findViewById<TextView>(R.id.tvDiscussPaxNum),
            findViewById<View>(R.id.vRedPoint))
    }

    override fun onDestroy() {
        // Undoes the observer registration done in init, then clears the cancel callback before
        // the base teardown.
        lifecycle.removeObserver(orderListCard)
        lifecycle.removeObserver(filterCard)
        lifecycle.removeObserver(orderInfoCard)
        lifecycle.removeObserver(bottomNoticeCard)
        ExpressOrderCancelDialogManager.clearCancelMsgCallback()
        super.onDestroy()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any animation still running on the bottom WeChat notice layout once the window is
        // gone.
        findViewById<View>(R.id.wxNoticeOnBottomLayout)?.animation?.cancel()
    }

    /**
     * Any successful batch receive closes the page, whatever journey it belongs to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BatchReceiveOrderSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BatchReceivePoolRecommendOrderSuccessEvent) {
        finish()
    }

    /**
     * Unlike the receive events, a cancel closes the page only when its orderGuid matches this
     * page's journey guid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderCancelEvent) {
        if (event.orderGuid != mainVm.journeyDriverGuid) return
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        mainVm.submitAction(HitchTempMatchMainUIAction.SetHasDialogShowingAction(true))

        val orderDetail = event.orderDetail

        HitchCancelDialogManager.showDriverCancelDialogs(this, orderDetail, 4)

        ExpressOrderCancelDialogManager.showDriverCancelDialogs(this, orderDetail)

        if (orderDetail.driverJourneyGuid == mainVm.journeyDriverGuid) {
            val paxJourneyGuid = orderDetail.paxJourneys?.firstOrNull()?.passengerJourneyGuid ?: ""
            val receiveType = orderDetail.paxJourneys?.firstOrNull()?.receiveType
            if (paxJourneyGuid.isNotEmpty() && receiveType == 3 && !stopped) {
                HitchOrderDetailDriverActivity.startByPassengerGuid(
                        this, paxJourneyGuid,
                        orderDetail.driverJourneyGuid)
                finish()
                return
            }
        }

        // For the matching journey, the page always finishes from here on. The detail page opens
        // only for receiveType 1 while not stopped; receiveType 2, for example, just closes the
        // page.
        if (orderDetail.driverJourneyGuid != mainVm.journeyDriverGuid) {
            return
        }

        val paxJourneyGuid = orderDetail.paxJourneys?.firstOrNull()?.passengerJourneyGuid ?: ""
        val receiveType = orderDetail.paxJourneys?.firstOrNull()?.receiveType

        if (!stopped && receiveType == 1) {
            HitchOrderDetailDriverActivity.startByPassengerGuid(
                this, paxJourneyGuid,
                orderDetail.driverJourneyGuid)
        }
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderSponsorBlameTcpEvent) {
        // Existing blame dialogs are dismissed first, so only the one for this push stays on
        // screen.
        HitchSponsorBlameDialogManager.dismissAllDialogs()
        HitchSponsorBlameDialogManager.handlePushBlame(this, event.sponsorInfo, 2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveOrderSuccessEvent) {
        finish()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this@HitchDriverTempMatchActivity, "onPause", true)
        super.onPause()
        // Pairs with the receiveMessage registration in onResume, so pushed messages reach this
        // page only while it is in the foreground.
        HLMessagePusher.getInstance().unregisterReceiver(this)
        PageManger.onTracePageEnd(this@HitchDriverTempMatchActivity, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this@HitchDriverTempMatchActivity, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this@HitchDriverTempMatchActivity, "onResume", true)
        super.onResume()
        // Cleared on every resume, so order events can open the detail page again once the page is
        // visible.
        stopped = false
        HLMessagePusher.getInstance()
                .receiveMessage(this@HitchDriverTempMatchActivity, "hellohitch://hellohitch.com/driver_match_passenger")

        val liveData = HitchDriverDiscussFareManager.bargainListLiveData
        liveData.value?.apply {
            // The exposure is logged only when at least one bargain exists, with a missing count
            // treated as 0.
            if ((totalBargainCount ?: 0) > 0) {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_SEEK_LIST_DRIV_BARGAIN_ENTRY,
                        "bargain_num" to "${totalBargainCount ?: 0}",
                        "is_notice" to "${redPoint ?: false}")
            }
        }

        // Runs on every resume so that a pending sponsor-blame dialog appears when the user
        // returns to the page.
        HitchSponsorBlameDialogManager.checkShowSponsorBlameDialog(this)

        LaunchManager.onTracePage(this@HitchDriverTempMatchActivity, "page_onResume", false)
        PageManger.onTracePageEnd(this@HitchDriverTempMatchActivity, "onResume", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this@HitchDriverTempMatchActivity, "page_onStart", true)
        PageManger.onTracePageBegin(this@HitchDriverTempMatchActivity, "onStart", true)
        super.onStart()
        // Counts list items whose type is 1 and whose orderInfo is present; for example, types 1,
        // 1 and 2 with one of the type-1 items lacking orderInfo give 1. A missing list counts as
        // 0.
        val orderList = orderListVm.uiState.value
                ?.orderState
                ?.listData
                ?.filter { it.type == 1 }
                ?.mapNotNull { it.orderInfo }
        mainVm.submitAction(HitchTempMatchMainUIAction.UbtPageAction(true, orderList?.size ?: 0))
        PageManger.onTracePageEnd(this@HitchDriverTempMatchActivity, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this@HitchDriverTempMatchActivity, "page_onStop", true)
        super.onStop()
        // Set after super.onStop, and before the page-exit report that uses the same type-1 count
        // as onStart but with false.
        stopped = true
        val orderList = orderListVm.uiState.value
                ?.orderState
                ?.listData
                ?.filter { it.type == 1 }
                ?.mapNotNull { it.orderInfo }
        mainVm.submitAction(HitchTempMatchMainUIAction.UbtPageAction(false, orderList?.size ?: 0))
    }

}
