/*
 * Hosts the driver-side order-matching list. Launch extras are read into HitchMatchDriverVM, and
 * bindLiveData copies that state through observeForever bridges into four sub-view-models (order
 * list, filter, order info, bottom notice), which four lifecycle-observing cards render. onCreate
 * registers events, IM, the dialog manager and callbacks, then calls matchVm.fetchData; init
 * attaches the cards, installs the bridges and one-shot UI events, parses the intent and starts
 * the first list load or a chain of delayed retries. Push and EventBus handlers update the
 * new-order count and auto-take-order state, or close the page once an order is taken or
 * cancelled. Every exit passes through a retain check limited to once per day, and the header,
 * titles and sort texts switch on fromType, pooling state and orderListVm.isNewStyle.
 */
package com.cytavel.hitch.business.match.newDriver.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.efs.sdk.launch.LaunchManager
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.dialog.DriverCancelOrderDialog
import com.cytavel.hitch.business.match.dialog.HitchRetainDialog
import com.cytavel.hitch.business.match.newDriver.ui.action.BottomNoticeUIAction
import com.cytavel.hitch.business.match.newDriver.ui.action.OrderListUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.HitchMatchDriverUISingleEvent
import com.cytavel.hitch.business.match.newDriver.viewmodel.BottomNoticeVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.FilterVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.HitchMatchDriverVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderInfoVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderListVM
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchHeaderDetailView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.HitchMatchTcpEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.cancel.HitchSponsorBlameDialogManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.sinan.HitchFloatSiNanView
import com.cytavel.hitch.business.sinan.HitchSiNanManager
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.BatchReceiveOrderSuccessEvent
import com.cytavel.hitch.event.BatchReceivePoolRecommendOrderSuccessEvent
import com.cytavel.hitch.event.HitchAutoTakeOrderCloseEvent
import com.cytavel.hitch.event.HitchAutoTakeOrderModifyEvent
import com.cytavel.hitch.event.HitchAutoTakeOrderOpenEvent
import com.cytavel.hitch.event.HitchAutoTakeOrderPopEvent
import com.cytavel.hitch.event.OrderCancelEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.OrderSponsorBlameTcpEvent
import com.cytavel.hitch.event.ReceiveOrderSuccessEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchPageEvent
import com.cytavel.hitch.ubt.event.HitchPageOutEvent
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.getSingleType
import com.cytavel.hitchplatform.utils.truncateWithEllipsis
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.mapbundle.LocationManager
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.hitchplatform.Spanny
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.ext.getIntExtraOrDefault
import com.cytavel.vehicle.ext.getStringExtraOrDefault
import com.cytavel.vehicle.ubt.UBTParam
import com.umeng.pagesdk.PageManger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.util.Calendar

/**
 * Also acts as an IM message listener: onReceived refreshes the unread badge. The listener is
 * added in onCreate and removed in onDestroy.
 */
class HitchMatchDriverActivity2 : BaseActivity(), HitchImMessageListener {

    /**
     * Activity-scoped view-model holding the launch state (fromType, driver journey guid, pooling
     * flags, sources). Every other view-model here receives its copy of these values from this one
     * through bindLiveData. Internal visibility lets other classes in the module read it.
     */
    internal val matchVm by lazy {
        ViewModelProviders.of(this).get(HitchMatchDriverVM::class.java)
    }
    /**
     * This and the three view-models below come from the same ViewModelProviders scope as matchVm,
     * so they share the activity's lifetime and survive configuration changes.
     */
    private val orderListVm by lazy {
        ViewModelProviders.of(this).get(OrderListVM::class.java)
    }
    private val filterVm by lazy {
        ViewModelProviders.of(this).get(FilterVM::class.java)
    }
    private val orderInfoVm by lazy {
        ViewModelProviders.of(this).get(OrderInfoVM::class.java)
    }
    private val bottomNoticeVm by lazy {
        ViewModelProviders.of(this).get(BottomNoticeVM::class.java)
    }

    /**
     * Cards are built lazily around this activity, attached to its lifecycle at the start of init
     * and detached in onDestroy.
     */
    private val orderListCard by lazy { OrderListCard(this) }
    private val filterCard by lazy { FilterCard(this) }
    private val orderInfoCard by lazy { OrderInfoCard(this) }
    private val bottomNoticeCard by lazy { BottomNoticeCard(this) }
    /**
     * Main-thread Handler used only for the delayed attempts of retryMatchList. All of its pending
     * callbacks are dropped in onDestroy.
     */
    private val handler = Handler()
    /**
     * Built on first use. showCancelOrderFlow installs its action listener.
     */
    private val cancelDialog by lazy { DriverCancelOrderDialog(this) }

    companion object {
        /**
         * Opens the page with optional start and end addresses; fromType defaults to 5.
         * destJourneyStartTime travels under the key "keyt_dest_passenger_start_time", so any
         * reader must use that exact spelling.
         */
        fun startFromActivity(
            context: Context,
            startAddress: HitchRouteAddr? = null,
            endAddress: HitchRouteAddr? = null,
            fromType: Int = 5,
            destJourneyStartTime: String = ""
        ) {
            context.startActivity<HitchMatchDriverActivity2>(
                "key_from_type" to fromType,
                "key_start_address" to startAddress,
                "key_end_address" to endAddress,
                "keyt_dest_passenger_start_time" to destJourneyStartTime
            )
        }

        /**
         * Opens the page for a journey line id; fromType defaults to 1.
         */
        fun startWithLine(context: Context, lineId: String, fromType: Int = 1) {
            context.startActivity<HitchMatchDriverActivity2>(
                "key_from_type" to fromType,
                "key_journey_line_id" to lineId
            )
        }

        /**
         * Discovery entry: passes the whole HitchDiscoveryInfo and the selected item as extras, so
         * both types must be types an Intent extra can hold.
         */
        fun startDiscoveryPage(
            context: Context,
            journeyIdList: HitchDiscoveryInfo,
            selectedItem: HitchDiscoveryItem,
            fromType: Int
        ) {
            context.startActivity<HitchMatchDriverActivity2>(
                "key_from_type" to fromType,
                "key_journey_discover_id" to journeyIdList,
                "data_selected" to selectedItem
            )
        }

        /**
         * Takes fromType from the passenger's own type and sets key_pooling_from to 1, which sets
         * this entry apart from startPoolingPassengers, which uses 2.
         */
        fun startWithPaxInfo(context: Context, selectedPax: MatchDriverInfo) {
            context.startActivity<HitchMatchDriverActivity2>(
                "key_from_type" to selectedPax.type,
                "key_journey_driver_guid" to selectedPax.driverGuid,
                "key_selected_pax" to selectedPax,
                "key_pooling_from" to 1
            )
        }

        /**
         * Always uses fromType 1 and key_pooling_from 2. secondPooling may be null; it is still
         * put under its key as a null extra.
         */
        fun startPoolingPassengers(
            context: Context,
            driverJourneyId: String,
            paxJourney: DriverPaxJourney,
            secondPooling: DriverPaxJourney? = null
        ) {
            context.startActivity<HitchMatchDriverActivity2>(
                "key_from_type" to 1,
                "key_journey_driver_guid" to driverJourneyId,
                "key_pooling_passenger_detail" to paxJourney,
                "key_second_pooling_passenger_detail" to secondPooling,
                "key_pooling_from" to 2
            )
        }

        /**
         * Main entry from a driver journey. sourceType defaults to "3", the same value init falls
         * back to when pageSource is null. matchSource is stored as
         * key_is_from_driver_main_top_search_view.
         */
        fun startDriverMatch(
            context: Context,
            driverJourneyId: String,
            fromPublish: Boolean = false,
            fromType: Int = 1,
            temporary: Boolean = false,
            sourceType: String = "3",
            fromDriverPublish: Boolean = false,
            matchSource: Boolean = false
        ) {
            context.startActivity<HitchMatchDriverActivity2>(
                "key_from_type" to fromType,
                "key_journey_driver_guid" to driverJourneyId,
                "key_from_publish" to fromPublish,
                "key_temporary" to temporary,
                "key_page_source" to sourceType,
                "key_from_driver_publish" to fromDriverPublish,
                "key_is_from_driver_main_top_search_view" to matchSource
            )
        }
    }

    /**
     * Driver audit status, read from shared preferences once on first use and cached for the life
     * of the activity. It is -1 when the key is missing, and showAuditDialog does nothing for that
     * value.
     */
    private val auditStatus by lazy {
        HitchSPConfig.getSpHandle(this)
                .getInt(HitchSPConfig.driverAuthStatusKey, -1)
    }

    /**
     * Audit type, default 0. Only the value 3 changes the dialogs, by being passed as fastDriver.
     */
    private val auditType by lazy {
        HitchSPConfig.getSpHandle(this).getInt(
            HitchSPConfig.driverAuthTypeKey,
            0
        )
    }

    /**
     * Guid of the driver apply info, forwarded to the add-info page. The caller applies orEmpty to
     * guard against a null result.
     */
    private val infoGuid by lazy {
        HitchSPConfig.getSpHandle(this).getString(HitchSPConfig.driverInfoGuidKey, "")
    }

    /**
     * Most recent unread-count coroutine. showUnReadMessage cancels it before starting another, so
     * an older query cannot overwrite a newer count.
     */
    private var unReadJob: Job? = null

    private fun isAuditTypeThree() = auditType == 3

    /**
     * Picks a dialog from auditStatus: 0 shows the auditing dialog, 2 the failure dialog whose
     * action opens the failure-reason web page, and 4 the add-info dialog whose action opens the
     * add-info page. Any other value, including the -1 default, shows nothing.
     */
    private fun showAuditDialog() {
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
                    openAddAuditPage()
                }
            }
        }
    }

    private fun openAddAuditPage() {
        // Launched in lifecycleScope, so it is cancelled if the activity is destroyed first. The
        // starter is given an empty user name, apply type 0 and the cached info guid before
        // start().
        lifecycleScope.launch {
            HitchAddDriverInfoPageStarter.create(this@HitchMatchDriverActivity2).apply {
                userName = ""
                applyType = 0
                driverApplyInfoGuid = infoGuid.orEmpty()
                start()
            }
        }
    }

    private fun openFailReasonPage() {
        // Query parameters for the failure-reason page. City code and name fall back to empty
        // strings when location has none; the other three values are fixed.
        val pairs = arrayOf(
            "cityCode" to (LocationManager.getInstance().cityCode ?: ""),
            "cityName" to (LocationManager.getInstance().city ?: ""),
            "bizScene" to "201",
            "applyMethod" to "10",
            "noIntroduce" to "1"
        )
        openH5Page("aggregate-page/fail-reason", pairs.toList())
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_match_driver
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Does not call super. The press goes to checkRetainOnExit, which either shows the retain
     * dialog and keeps the page open or finishes it.
     */
    override fun onBackPressed() {
        checkRetainOnExit()
    }

    /**
     * A blocked event returns false before super runs, so no view receives it. The check needs at
     * least one pointer and looks only at pointer 0's tool type.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 需要时屏蔽来源未知的触摸事件
        if (matchVm.shouldBlockTouch() && (ev?.pointerCount ?: 0) >= 1
            && ev?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN
        ) {
            return false
        }
        val action = ev?.action
        // Lift and cancel positions are reported to orderListVm before normal dispatch, whichever
        // view then consumes the event. Events blocked above never reach this point.
        if (ev != null && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)) {
            orderListVm.onTouchUp(ev.x, ev.y)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin and end trace calls surround super.onCreate and all of the setup, so the
        // traced span covers the whole creation.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        HuskyAPM.pageLoadStartTime(this)
        // Paired with unregister() in onDestroy. Nothing else in this class registers for the
        // @Subscribe handlers below.
        register()
        // Makes onReceived refresh the unread badge whenever an IM message arrives; removed in
        // onDestroy.
        ImManager.addMessageListener(this)
        initDialogManager()
        // Waits until the activity is resumed before querying the experiment. matchVm records a
        // hit only when the returned versionID equals the third constant.
        lifecycleScope.launchWhenResumed {
            val result = HitchABTestManager2.getAbTestResult(
                "202208111342216814",
                "202208111342365431"
            ) as AbTestResult
            matchVm.updateAbTestHit(TextUtils.equals(result.versionID, "202208111342365947"))
        }
        // Each bargain list update redraws the discussion entry badge from the shared manager's
        // LiveData. Observing with this activity as owner stops delivery once it is destroyed.
        HitchDriverDiscussFareManager.bargainListLiveData.observe(this, Observer { response ->
            HitchDriverDiscussFareManager.updateBargainBadge(
                response,
                findViewById<ConstraintLayout>(R.id.clDiscussEntrance),
                findViewById<TextView>(R.id.tvDiscussPaxNum),
                findViewById<View>(R.id.vRedPoint)
            )
        })
        // Closes the page when a cancel message names this page's driver journey. The callback is
        // cleared in onDestroy.
        ExpressOrderCancelDialogManager.setCancelMsgCallback { msg ->
            if (msg.orderGuid == matchVm.journeyDriverGuid.value) {
                finish()
            }
        }
        // Runs last in onCreate, after every listener and callback above is in place.
        matchVm.fetchData()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * Cards are attached and the bridges and single-event observer installed before handleIntent
     * and initData fill matchVm, so the values and events those calls produce reach the handlers
     * set up just before them.
     */
    override fun init() {
        lifecycle.addObserver(orderListCard)
        lifecycle.addObserver(filterCard)
        lifecycle.addObserver(orderInfoCard)
        lifecycle.addObserver(bottomNoticeCard)
        bindLiveData()
        initUiEvents()
        matchVm.handleIntent(intent)
        // Read straight from the intent and passed to initData together with this activity.
        val fromDriverPublish = intent.getBooleanExtra(
            "key_from_driver_publish",
            false
        )
        matchVm.initData(fromDriverPublish, this)
        // For fromType 1 the WeChat notice status is synced unconditionally. The daily check
        // further down may dispatch the same action again.
        if (matchVm.fromType.value == 1) {
            bottomNoticeVm.dispatch(BottomNoticeUIAction.SyncWeChatNoticeStatusAction)
        }
        lifecycleScope.launch {
            // The filter's destination item and the publish flag are applied to the card before
            // the first load.
            filterVm.destinationItem?.let { orderListCard.setDiscoveryItem(it) }
            orderListCard.setFromDriverPublish(matchVm.fromDriverPublish.value ?: false)
            // When coming from publish, the list loads through retryMatchList using the cached
            // config's journeyListRetryCount (if a cached config exists), so an empty first result
            // is retried. Otherwise one load is made at once, and auto refresh starts if enabled.
            if (matchVm.fromPublish.value == true) {
                MainConfigMgr.getCachedMainConfig(this@HitchMatchDriverActivity2)?.let {
                    matchVm.updateRetryCount(it.journeyListRetryCount)
                }
                retryMatchList(matchVm.retryCount)
            } else {
                orderListVm.loadOrderList(
                    this@HitchMatchDriverActivity2,
                    alternatives = orderListCard.getAlternatives()
                )
                if (matchVm.autoRefreshEnabled.value == true) {
                    orderListVm.startAutoRefresh()
                }
            }
            // Cached cancel dialogs are shown only for logged-in users; 3 is the scene value
            // passed to HitchCancelDialogManager.
            if (isLogin()) {
                HitchCancelDialogManager.showDialogFromCache(this@HitchMatchDriverActivity2, 3)
                ExpressOrderCancelDialogManager.showDialogFromCache(this@HitchMatchDriverActivity2)
            }
            // Null sources fall back to empty strings, except the page source, which falls back to
            // "3".
            orderListCard.setSource(
                matchVm.carpoolBeforeReplyListSource.value ?: "",
                matchVm.pageSource.value ?: "3",
                matchVm.carpoolBeforeAfterListSource.value ?: ""
            )
        }
        // Syncs only when the stored key_wechat_retain value differs from today's key: year +
        // day-of-year + user guid joined with no separators (year Y, day 45 and guid G give
        // "Y45G"). Within this class only checkRetainOnExit writes that key, so this sync is
        // skipped once the retain dialog has been shown today.
        if (matchVm.isWechatNoticeEnabled.value == true && !TextUtils.isEmpty(ImManager.getImUserId())) {
            val sp =
                HitchSPConfig.getSpHandle(this).getString("key_wechat_retain", "")
            val current = Calendar.getInstance()
            val date =
                "${current.get(Calendar.YEAR)}" + current.get(Calendar.DAY_OF_YEAR) + DBAccessor.getInstance()
                        .userDBAccessor.userGuid
            if (!TextUtils.equals(
                    sp,
                    date
                )
            ) {
                bottomNoticeVm.dispatch(BottomNoticeUIAction.SyncWeChatNoticeStatusAction)
            }
        }
        initViews()
    }

    /**
     * Each attempt waits 2000 ms on the handler. While retryCount is positive, an empty result
     * schedules another attempt with one less; at zero the load has no onEmpty, which ends the
     * chain. With retryCount 2 and a list that stays empty, loads start about 2 s, 4 s and 6 s
     * after the call, plus load time. Auto refresh is started on every attempt when enabled.
     */
    internal fun retryMatchList(retryCount: Int) {
        handler.postDelayed({
            if (retryCount > 0) {
                orderListVm.loadOrderList(
                    this,
                    onEmpty = { retryMatchList(retryCount - 1) },
                    alternatives = orderListCard.getAlternatives()
                )
            } else {
                orderListVm.loadOrderList(this, alternatives = orderListCard.getAlternatives())
            }
            if (matchVm.autoRefreshEnabled.value == true) {
                orderListVm.startAutoRefresh()
            }
        }, 2000L)
    }

    /**
     * Results other than RESULT_OK are ignored for every request code. 100 finishes the page, and
     * openDriverPublish passes that same 100 to HitchPublishDriverActivity.start. 101 applies a
     * modified route, clears the cached passive response and forces a list refresh. 102 either
     * reloads the list or removes one item. 201 reloads only when error_type is 1.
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
                // Route text is updated only when data exists, but the success toast and the
                // refresh run either way.
                if (data != null) {
                    orderInfoCard.bindRouteInfo(
                        data.getStringExtraOrDefault("key_modify_order_start_address", ""),
                        data.getStringExtraOrDefault("key_modify_order_end_address", ""),
                        data.getStringExtraOrDefault("key_modify_order_date", ""),
                        data.getIntExtraOrDefault("key_modify_order_people_count", 0)
                    )
                }
                showMessage("修改成功")
                orderInfoVm.prePassiveResponse = null
                orderListVm.dispatch(OrderListUIAction.RefreshUIAction(true))
            }
            102 -> {
                if (data == null) return
                // A refresh request takes precedence. Otherwise the item at
                // key_package_pooling_index is removed, and -1 is passed on when that extra is
                // absent.
                if (data.getBooleanExtra("key_packahe_need_refresh", false)) {
                    refreshOrderList(20)
                    return
                }
                val index = data.getIntExtraOrDefault("key_package_pooling_index", -1)
                orderListCard.removeItemAt(index)
            }
            201 -> {
                if (data == null) return
                val errorType =
                        data.getIntExtraOrDefault("error_type", -1)
                if (errorType == 1) refreshOrderList(
                    20
                )
            }
            else -> {

            }
        }
    }

    /**
     * Reloads all the pages shown so far in one request while keeping the scroll position. Size is
     * (pageIndex - 1) * 10, reset to 10 when it is above the cached pickOrderListMaxSize (or
     * maxDefault when there is no config) or not positive. With maxDefault 20: pageIndex 3 gives
     * 20; pageIndex 4 gives 30, which is above 20, so 10; pageIndex 1 gives 0, so 10.
     */
    private fun refreshOrderList(maxDefault: Int) {
        // When auto refresh is on and new orders were announced, the card's refresh state is set
        // to 2 and auto refresh is restarted before the reload.
        if (matchVm.autoRefreshEnabled.value == true && orderListCard.newOrderCount() > 0) {
            if (orderListCard.newOrderCount() > 0) orderListCard.updateRefreshState(2)
            orderListVm.startAutoRefresh()
        }
        showLoading()
        var count = (orderListVm.pageIndex - 1) * 10
        val mainConfig = MainConfigMgr.getCachedMainConfig(this)
        if (count > (mainConfig?.pickOrderListMaxSize ?: maxDefault)) {
            count = 10
        }
        if (count <= 0) {
            count = 10
        }
        orderListVm.loadOrderList(
            this@HitchMatchDriverActivity2,
            isLoadMore = false,
            isRefresh = true,
            pageSize = count,
            loadType = 2,
            keepPosition = true,
            alternatives = orderListCard.getAlternatives()
        )

    }

    /**
     * Undoes the registrations from onCreate and init: card observers, pending retry callbacks,
     * the express cancel callback, the registration from register() and the IM listener.
     */
    override fun onDestroy() {
        lifecycle.removeObserver(orderListCard)
        lifecycle.removeObserver(filterCard)
        lifecycle.removeObserver(orderInfoCard)
        lifecycle.removeObserver(bottomNoticeCard)
        handler.removeCallbacksAndMessages(null)
        ExpressOrderCancelDialogManager.clearCancelMsgCallback()
        unregister()
        ImManager.removeMessageListener(this)
        super.onDestroy()
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * Cancels any animation still attached to the bottom WeChat notice layout when the window goes
     * away. A missing view or animation is skipped.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val bottom = findViewById<View>(R.id.wxNoticeOnBottomLayout)
        val animation = bottom?.animation
        animation?.cancel()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        // Removes the message pusher receiver registered in onResume, so pushes are received only
        // while the page is resumed.
        HLMessagePusher.getInstance().unregisterReceiver(this)
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Foreground flag that the OrderDriverTcpEvent handler checks before opening the order
        // detail; onStop sets it back to true.
        matchVm.setInBackground(false)
        // Refreshes the unread IM badge on every resume.
        showUnReadMessage()
        HLMessagePusher.getInstance().receiveMessage(this, "hellohitch://hellohitch.com/driver_match_passenger")
        // The bargain entry exposure is logged only when the cached response has a positive total.
        // A null count counts as 0 and a null red point as false.
        HitchDriverDiscussFareManager.bargainListLiveData.value?.let { resp ->
            if ((resp.totalBargainCount ?: 0) > 0) {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_DRIV_SEEK_LIST_DRIV_BARGAIN_ENTRY,
                    arrayOf(
                        "bargain_num" to (resp.totalBargainCount ?: 0).toString(),
                        "is_notice" to (resp.redPoint ?: false).toString()
                    )
                )
            }
        }
        HitchSponsorBlameDialogManager.checkShowSponsorBlameDialog(this)
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }


    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        // Logs a page view on start; onStop logs the matching page-out. Both use the parameter set
        // built by trackPageEvent.
        trackPageEvent(
            HitchPageUbtLogValues.PAGE_DRIVER_SEEK_ORDER, false
        )
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        matchVm.setInBackground(true)
        trackPageEvent(
            HitchPageOutUbtLogValues.PAGE_DRIVER_SEEK_ORDER_OUT, true
        )
    }

    /**
     * Any incoming IM message starts a fresh unread-count query; showUnReadMessage cancels the
     * query still pending.
     */
    override fun onReceived(msg: ImMessage) {
        showUnReadMessage()
    }

    /**
     * Push of newly matched passengers. Ignored for fromType 2 and 3. Otherwise it needs a
     * non-empty journey guid equal to the push's driverOrderId and a positive matchCount; it then
     * stores the count on the card and swaps the total label for the tappable refresh tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(entity: HitchMatchTcpEntity) {
        val fromType = matchVm.fromType.value
        if (fromType != 2 && fromType != 3) {
            val driverJourneyGuid = matchVm.journeyDriverGuid.value
            if (!driverJourneyGuid.isNullOrEmpty()
                && entity.driverOrderId == matchVm.journeyDriverGuid.value
                && entity.matchCount > 0
            ) {
                orderListCard.setNewOrderCount(entity.matchCount)
                showRefreshTip(entity.matchCount)
            }
        }
    }

    /**
     * A successful batch acceptance closes the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BatchReceiveOrderSuccessEvent) {
        finish()
    }

    /**
     * A successful pool-recommend batch acceptance also closes the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BatchReceivePoolRecommendOrderSuccessEvent) {
        finish()
    }

    /**
     * Auto-take-order events map onto orderInfoVm: close sets false, modify and open set true, and
     * pop uses the event's popEnabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchAutoTakeOrderCloseEvent) {
        orderInfoVm.updateAutoTakeOrderState(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchAutoTakeOrderModifyEvent) {
        orderInfoVm.updateAutoTakeOrderState(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchAutoTakeOrderOpenEvent) {
        orderInfoVm.updateAutoTakeOrderState(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchAutoTakeOrderPopEvent) {
        orderInfoVm.updateAutoTakeOrderState(event.popEnabled)
    }

    /**
     * Only a cancellation of this page's own driver journey closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderCancelEvent) {
        if (event.orderGuid != matchVm.journeyDriverGuid.value) {
            return
        }
        finish()
    }

    /**
     * Marks the order received and hands the detail to both cancel-dialog managers for any
     * journey. For this page's journey, if the first passenger journey has a guid, receiveType 3
     * and the page is in the foreground, the detail opens and this page closes. Otherwise the
     * detail opens only when isPooling is false (null does not count), the page is in the
     * foreground and receiveType is 1, and the page closes in every case. Events for other
     * journeys change nothing further.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        matchVm.setOrderReceived(true)
        val detail = event.orderDetail
        HitchCancelDialogManager.showDriverCancelDialogs(this, detail, 4)
        ExpressOrderCancelDialogManager.showDriverCancelDialogs(this, detail)
        if (detail.driverJourneyGuid == matchVm.journeyDriverGuid.value) {
            val journey = detail.paxJourneys.firstOrNull()
            val passengerJourneyGuid = journey?.passengerJourneyGuid ?: ""
            // An empty guid or a missing passenger journey fails this test and falls through to
            // the path below.
            if (passengerJourneyGuid.isNotEmpty() && journey?.receiveType == 3 && !matchVm.isInBackground()) {
                HitchOrderDetailDriverActivity.start(this, passengerJourneyGuid, detail.driverJourneyGuid)
                finish()
                return
            }
        }
        if (detail.driverJourneyGuid != matchVm.journeyDriverGuid.value) {
            return
        }
        // Read again after the guard; the guid may be empty here when the detail has no passenger
        // journeys.
        val journey = detail.paxJourneys.firstOrNull()
        val passengerJourneyGuid = journey?.passengerJourneyGuid ?: ""
        if (matchVm.isPooling.value == false && !matchVm.isInBackground() && journey?.receiveType == 1) {
            HitchOrderDetailDriverActivity.start(this, passengerJourneyGuid, detail.driverJourneyGuid)
        }
        finish()
    }

    /**
     * Open blame dialogs are dismissed before the pushed blame is handled; 2 is the scene value
     * for this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderSponsorBlameTcpEvent) {
        HitchSponsorBlameDialogManager.dismissAllDialogs()
        HitchSponsorBlameDialogManager.handlePushBlame(this, event.sponsorInfo, 2)
    }

    /**
     * A single successful acceptance closes the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveOrderSuccessEvent) {
        finish()
    }

    /**
     * Builds one parameter set for both page-in and page-out logs. event must be a HitchPageEvent
     * when isOut is false and a HitchPageOutEvent when it is true, because it is cast to that
     * type. The first passenger journey guid comes from the selected passenger and falls back to
     * the pooling passenger detail. pax_journey_num becomes the text "null" when the card returns
     * no list. business_type defaults to types 1 and 2 when none are set.
     */
    private fun trackPageEvent(event: Any, isOut: Boolean) {
        val cancelJourneySource = matchVm.source.value ?: ""
        val driverJourneyGuid = matchVm.journeyDriverGuid.value ?: ""
        var paxJourneyGuid = matchVm.selectedPax.value?.matchOrder?.journeyId
        if (TextUtils.isEmpty(paxJourneyGuid)) {
            paxJourneyGuid = matchVm.poolingPassengerDetail.value?.passengerJourneyGuid
        }
        val list = orderListCard.singleOrderInfos()
        val destItem = filterVm.destinationItem
        val orderType = filterVm.businessTypes.value ?: intArrayOf(1, 2)
        val pairs = arrayOf(
            "source" to cancelJourneySource,
            "driv_journey_guid" to driverJourneyGuid,
            "driv_route_guid" to "",
            "pax_journey_num" to list?.size.toString(),
            "rank_type" to filterVm.getRankType(filterVm.selectedSortIndex).toString(),
            "destination_label" to ((destItem?.text) ?: ""),
            "time_filter" to (filterVm.timeFilter),
            "business_type" to "${orderType.getSingleType()}",
            "drive_route_list_source" to (matchVm.pageSource.value ?: ""),
            "carpool_before_reply_list_source" to (matchVm.carpoolBeforeReplyListSource.value ?: ""),
            "carpool_before_after_list_source" to (matchVm.carpoolBeforeAfterListSource.value ?: ""),
            "carpooling_first_pax_journey_guid" to (paxJourneyGuid ?: ""),
            "search_source" to if (matchVm.fromDriverMainTopSearch) "0" else "1",
            "pageVersion" to "1"
        )
        if (isOut) {
            HitchUbt.trackPageOut(event as HitchPageOutEvent, pairs)
        } else {
            HitchUbt.trackPage(event as HitchPageEvent, pairs)
        }
    }

    /**
     * Installs the dialog's action handler and logs the cancel click and the dialog page view. The
     * handler dismisses the dialog first. Action 1 goes to showCancelConfirm and 2 to
     * openDriverPublish; any other value is only logged. The action is reported as buttonname,
     * followed by the dialog page-out log.
     */
    private fun showCancelOrderFlow() {
        // The LiveData itself is captured, so the handler reads the source value at click time,
        // not at the time the listener was set.
        val sourceLiveData = matchVm.source
        cancelDialog.setOnActionListener { action: Int ->
            cancelDialog.dismiss()
            when (action) {
                1 -> showCancelConfirm()
                2 -> openDriverPublish()
            }
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIVER_CANCEL_JOURNEY_DIALOG, arrayOf(
                    "source" to (sourceLiveData.value ?: ""),
                    "driv_journey_guid" to ((matchVm.journeyDriverGuid.value) ?: ""),
                    "driv_route_guid" to "",
                    "buttonname" to "$action"
                )
            )
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_DRIV_CANCEL_ORDER_DIALOG_OUT, arrayOf(
                    "source" to (sourceLiveData.value ?: ""),
                    "driv_journey_guid" to ((matchVm.journeyDriverGuid.value) ?: ""),
                    "driv_route_guid" to ""
                )
            )
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_CANCEL_JOURNEY, arrayOf(
                "source" to (sourceLiveData.value ?: ""),
                "driv_journey_guid" to ((matchVm.journeyDriverGuid.value) ?: ""),
                "driv_route_guid" to ""
            )
        )
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIVER_CANCEL_ORDER_DIALOG)
    }

    /**
     * Builds the route from orderListVm's current values (empty time and 0 passengers when unset)
     * and opens republishing for this journey's guid. The 100 passed here is the same value
     * onActivityResult answers by finishing this page on an OK result.
     */
    internal fun openDriverPublish() {
        val route = HitchRoute().apply {
            startTimeStamp = orderListVm.startTime.value ?: ""
            passengerCount = orderListVm.passengerCount.value ?: 0
            startAddress = HitchRouteAddr.toRouteAddress(orderListVm.startAddress.value)
            endAddress = HitchRouteAddr.toRouteAddress(orderListVm.endAddress.value)
        }
        HitchPublishDriverActivity.start(
            this,
            route,
            true,
            matchVm.journeyDriverGuid.value ?: "",
            100,
            "2"
        )
    }

    /**
     * Collects the cancel flow in lifecycleScope, so collection stops if the page is destroyed.
     * Each emitted value reports the cancel, shows the success toast, opens the order detail by
     * driver guid and finishes the page. A flow that completes without emitting does nothing here.
     */
    internal fun showCancelConfirm() {
        matchVm.cancelOrder().onEach {
            HitchSiNanManager.postSiNanData("hitch_driv_journey_cancel_10")
            toast(getString(R.string.hitch_cancel_succ))
            HitchOrderDetailDriverActivity.startByDriverGuid(
                this@HitchMatchDriverActivity2,
                matchVm.journeyDriverGuid.value ?: ""
            )
            finish()
        }.launchIn(lifecycleScope)
    }

    // 挽留弹窗每个用户每天只展示一次
    private fun checkRetainOnExit() {
        // Today's key is year + day-of-year + user guid. When matchVm wants retention and the
        // stored key differs, the dialog is shown if retainInfo exists and the key is stored,
        // which keeps the page open. With no retainInfo the page finishes, as it does in all other
        // cases.
        val current = Calendar.getInstance()
        val text =
            "${current.get(Calendar.YEAR)}" + current.get(Calendar.DAY_OF_YEAR) + DBAccessor.getInstance()
                    .userDBAccessor
                    .userGuid
        val sp =
            HitchSPConfig.getSpHandle(this).getString("key_wechat_retain", "")
        if (matchVm.needRetain() && text != sp) {
            var spHandle: SPHandle? = null
            matchVm.retainInfo?.let {
                HitchRetainDialog.newInstance(it, 2).show(supportFragmentManager)
                val c = Calendar.getInstance()
                spHandle = HitchSPConfig.getSpHandle(this).putString(
                    "key_wechat_retain",
                    "${
                        c.get(Calendar.YEAR)
                    }${
                        c.get(Calendar.DAY_OF_YEAR)
                    }${
                        DBAccessor.getInstance().userDBAccessor.userGuid
                    }"
                )
            }
            // spHandle serves as the flag for whether the dialog was shown; it is set only inside
            // the retainInfo block.
            if (spHandle == null) finish()
        } else {
            finish()
        }
    }

    /**
     * Stores the page root source (default "1") on matchVm, then registers this page with the
     * shared dialog manager. Any fragment the manager hands back is added without a container only
     * once the activity is resumed; commitAllowingStateLoss avoids an exception if state has
     * already been saved.
     */
    private fun initDialogManager() {
        matchVm.setPageRootSource(HitchSPConfig.getDriverSp().getString(HitchSPConfig.driverPageRootSourceKey, "1"))
        DialogManager.getInstance().registerPage(
            this, "B03", UBTParam("hitch", "driv_homepage"),
            callback = { fragment ->
                if (fragment != null) lifecycleScope.launchWhenResumed {
                    supportFragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss()
                }
            }
        )
    }

    /**
     * Reads the total unread count across all conversations on the IO dispatcher once the activity
     * is resumed, then writes it to the badge on the main thread. A count of 0 hides the badge.
     * Cancelling the previous job first means repeated calls end in a single update.
     */
    private fun showUnReadMessage() {
        unReadJob?.cancel()
        unReadJob = lifecycleScope.launchWhenResumed {
            val count: Long = withContext(Dispatchers.IO) {
                ImData.getAllConversationUnreadCount().toLong()
            }
            findViewById<TextView>(R.id.tvUnReadMessage)?.apply {
                text = count.toString()
                setVisibleOrGone(0L != count)
            }
        }
    }

    /**
     * New-style lists get the order titles and the old style gets the passenger titles, both as
     * the first sort setup; the address list is updated next.
     */
    private fun initHeaderData() {
        lifecycleScope.launch {
            if (orderListVm.isNewStyle.value == true) {
                refreshOrderTitle(true)
            } else {
                refreshPassengerTitle(true)
            }
        }
        updateAddressList()
    }

    /**
     * Does nothing while matchVm has no discovery items. The selected item's text goes to the
     * new-style or old-style address label; the old style also resets the total label. The list
     * view then receives all items plus the filter's destination item.
     */
    private fun updateAddressList() {
        val addressList = matchVm.discoveryItems
        addressList?.let { list ->
            if (orderListVm.isNewStyle.value == true) {
                findViewById<TextView>(R.id.tvDriverMatchAllAddress).text =
                        matchVm.selectedDiscoveryItem.value?.text ?: ""
            } else {
                findViewById<TextView>(R.id.tvAddress).text = matchVm.selectedDiscoveryItem.value?.text ?: ""
                refreshTotalLabel()
            }
            findViewById<HitchMatchAddressListView>(R.id.addressList).setData(list, filterVm.destinationItem)
        }
    }

    /**
     * Shows the fixed header tip and hides the refresh tip. showRefreshTip does the reverse, so
     * after either call only one of the two is visible.
     */
    private fun refreshTotalLabel() {
        findViewById<LinearLayout>(R.id.llTotal).visible()
        findViewById<TextView>(R.id.tvRefresh).gone()
        findViewById<TextView>(R.id.tvTotal).text = getString(R.string.hitch_match_driver_header_tips)
    }

    /**
     * The count is formatted by buildRefreshTip, which shows "99+" for anything above 99.
     */
    private fun showRefreshTip(count: Int) {
        findViewById<LinearLayout>(R.id.llTotal).gone()
        findViewById<TextView>(R.id.tvRefresh).visible()
        findViewById<TextView>(R.id.tvRefresh).text = buildRefreshTip(this, count)
    }

    /**
     * Maps each one-shot event from matchVm to a UI step. The driver header event's plate number,
     * model name and color land in updateMatchHeaderStatic's title, subTitle and tag parameters.
     */
    private fun initUiEvents() {
        observeSingleEvent(matchVm) { action ->
            when (action) {
                is HitchMatchDriverUISingleEvent.ShowNoticeDialogEvent -> {
                    showAuditDialog()
                }
                is HitchMatchDriverUISingleEvent.UpdatePassengerCountEvent -> {
                    refreshTotalLabel()
                }
                is HitchMatchDriverUISingleEvent.InitHeaderDataEvent -> {
                    initHeaderData()
                }
                is HitchMatchDriverUISingleEvent.SetDriverHeaderDataEvent -> {
                    updateMatchHeaderStatic(
                        action.date,
                        action.startAddr,
                        action.endAddr,
                        action.freeSeat,
                        action.passengerNum,
                        action.vehicleLicensePlateNum,
                        action.vehicleModelName,
                        action.vehicleColor,
                        action.selectedWeeks
                    )
                }
                is HitchMatchDriverUISingleEvent.ShowAutoReceiveFollowWechatDialogEvent -> {
                    bottomNoticeVm.dispatch(BottomNoticeUIAction.ShowAutoReceiveFollowWechatAction)
                }
            }
        }
    }

    /**
     * Routes to the new or old header layout by orderListVm.isNewStyle; a null or false value uses
     * the old layout.
     */
    private fun updateMatchHeaderStatic(
        startTime: String?,
        startAddress: HitchRouteAddr?,
        endAddress: HitchRouteAddr?,
        seatCount: Int,
        passengerCount: Int,
        title: String?,
        subTitle: String?,
        tag: String?,
        orderTypes: List<Int>?
    ) {
        if (orderListVm.isNewStyle.value == true) {
            updateNewStyleHeader(startTime, startAddress, endAddress, seatCount, passengerCount, title, subTitle, tag, orderTypes)
        } else {
            updateHeader(startTime, startAddress, endAddress, seatCount, passengerCount, title, subTitle, tag, orderTypes)
        }
    }

    /**
     * With both addresses and fromType 1, the route header is filled (startTime parsed as a Long,
     * 0 when null) and shown only while not pooling. Any other fromType hides the header and gives
     * the sort row a white background. Then pooling hides the all-address and date rows. Otherwise
     * fromType 2 or 3 shows all-address and hides the date; 5 shows all-address only if the filter
     * allows it and hides the date; other types leave both rows as they are. The header view is
     * made visible at the end.
     */
    private fun updateNewStyleHeader(
        startTime: String?,
        startAddress: HitchRouteAddr?,
        endAddress: HitchRouteAddr?,
        seatCount: Int,
        passengerCount: Int,
        title: String?,
        subTitle: String?,
        tag: String?,
        orderTypes: List<Int>?
    ) {
        if (startAddress != null && endAddress != null && matchVm.fromType.value == 1) {
            findViewById<View>(R.id.llMatchHeader).setVisibleOrGone(matchVm.isPooling.value == false)
            findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).setDriverHeaderData(
                startTime?.toLong() ?: 0L, startAddress, endAddress, passengerCount, title, subTitle, tag
            )
            bindAddressInfo(startTime?.toLong() ?: 0L, startAddress, endAddress, passengerCount, title, subTitle, tag)
        } else if (matchVm.fromType.value != 1) {
            findViewById<View>(R.id.llMatchHeader).gone()
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getContextColor(R.color.hitch_color_ffffff))
        }
        if (matchVm.isPooling.value == true) {
            findViewById<RelativeLayout>(R.id.rlAllAddress).gone()
            findViewById<RelativeLayout>(R.id.rlDateTime).gone()
        } else {
            val fromType = matchVm.fromType.value
            if (fromType == 2 || fromType == 3) {
                findViewById<RelativeLayout>(R.id.rlAllAddress).visible()
                findViewById<RelativeLayout>(R.id.rlDateTime).gone()
            } else if (fromType == 5) {
                if (filterVm.showAllAddress()) {
                    findViewById<RelativeLayout>(R.id.rlAllAddress).visible()
                }
                findViewById<RelativeLayout>(R.id.rlDateTime).gone()
            }
        }
        findViewById<View>(R.id.headerView).visible()
    }

    /**
     * Old-style variant. For fromType 1 with both addresses it fills the header, shows it only
     * while not pooling, shows the sort row and returns. For any other fromType it shows the sort
     * row, hides the header and whitens the sort row only when isPooling is false. fromType 1 with
     * a missing address changes nothing.
     */
    private fun updateHeader(
        startTime: String?,
        startAddress: HitchRouteAddr?,
        endAddress: HitchRouteAddr?,
        seatCount: Int,
        passengerCount: Int,
        title: String?,
        subTitle: String?,
        tag: String?,
        orderTypes: List<Int>?
    ) {
        if (startAddress != null && endAddress != null && matchVm.fromType.value == 1) {
            findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).setDriverHeaderData(
                startTime?.toLong() ?: 0L, startAddress, endAddress, passengerCount, title, subTitle, tag
            )
            bindAddressInfo(startTime?.toLong() ?: 0L, startAddress, endAddress, passengerCount, title, subTitle, tag)
            findViewById<View>(R.id.llMatchHeader).setVisibleOrGone(matchVm.isPooling.value == false)
            findViewById<View>(R.id.rlHeaderSort).visible()
            return
        }
        if (matchVm.fromType.value != 1) {
            findViewById<View>(R.id.rlHeaderSort).visible()
            findViewById<View>(R.id.llMatchHeader).gone()
            if (matchVm.isPooling.value == false) {
                findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getContextColor(R.color.hitch_color_ffffff))
            }
        }
    }

    /**
     * Fills two sets of route views: the first directly, the second (the ids ending in 2, which
     * may be absent) with length-based width rules. The date is formatted with a relative day, the
     * divider and pooling status are hidden, and the start address block is capped after layout by
     * the posted adjustStartAddressWidth.
     */
    private fun bindAddressInfo(
        time: Long,
        startAddress: HitchRouteAddr?,
        endAddress: HitchRouteAddr?,
        passengerCount: Int,
        title: String?,
        subTitle: String?,
        tag: String?
    ) {
        findViewById<TextView>(R.id.tvDate).text = HitchDateUtils.formatDateTimeWithRelativeDay(time)
        findViewById<TextView>(R.id.tvStartAddress).text = startAddress?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress).text = endAddress?.shortAddr
        findViewById<TextView>(R.id.tvPeopleCount).text = getString(R.string.hitch_passenger_count, passengerCount)
        findViewById<View>(R.id.viewDivider).gone()
        findViewById<TextView>(R.id.tvPoolingStatus).gone()
        findViewById<LinearLayout>(R.id.llStartAddress).post { adjustStartAddressWidth() }
        findViewById<TextView>(R.id.tvStartAddress2)?.text = startAddress?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress2)?.text = endAddress?.shortAddr
        val startShort = startAddress?.shortAddr ?: ""
        val endShort = endAddress?.shortAddr ?: ""
        // If both short addresses are longer than 8 characters, both are cut by
        // truncateWithEllipsis(8) and the start view's width limit is lifted. If only the start is
        // longer than 8, its width is limited to the room left over. Otherwise the limit is
        // lifted, even when only the end address is long.
        if (startShort.length > 8 && endShort.length > 8) {
            findViewById<TextView>(R.id.tvStartAddress2)?.text = startShort.truncateWithEllipsis(8)
            findViewById<TextView>(R.id.tvEndAddress2)?.text = endShort.truncateWithEllipsis(8)
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        } else if (startShort.length > 8) {
            // 起点过长时按剩余宽度限制起点显示
            val totalWidth = findViewById<LinearLayout>(R.id.llAddress)?.width ?: 0
            val endPaint = findViewById<TextView>(R.id.tvEndAddress2)?.paint
            val endWidth = endPaint?.measureText(endAddress?.shortAddr ?: "")?.toInt() ?: 0
            // Room = row width - measured end text width - 42dp. For example, a 900 px row, 200 px
            // of end text and density 3 (126 px) give 574 px. If the row is not laid out yet its
            // width is 0, the result is not positive and the previous limit stays.
            val maxWidth = totalWidth - endWidth - DeviceUtil.dip2px(this, 42.0f)
            if (maxWidth > 0) {
                findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = maxWidth
            }
        } else {
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        }
        findViewById<TextView>(R.id.tvDate2)?.text = HitchDateUtils.formatDateTimeWithRelativeDay(time)
        findViewById<TextView>(R.id.tvPeopleCount2)?.text =
                getString(R.string.hitch_passenger_count, passengerCount)
    }

    /**
     * For fromType 1 or 10 with isPooling false, a coroutine shows the operation area in place of
     * the right action text, logs the IM entry exposure with the badge text at that moment and
     * hides the auto-receive row; when coroutine is null that block does not run. All other cases
     * hide the operation area, the right action text and the auto-receive row.
     */
    private fun refreshTopRightAction() {
        val fromType = matchVm.fromType.value
        if ((fromType == 1 || fromType == 10) && matchVm.isPooling.value == false) {
            coroutine?.launch {
                findViewById<ConstraintLayout>(R.id.llOperation)?.visible()
                findViewById<TextView>(R.id.tvRightAction)?.gone()
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_IM, arrayOf(
                        "driv_journey_guid" to (matchVm.journeyDriverGuid.value ?: ""),
                        "im_unread" to (findViewById<TextView>(R.id.tvUnReadMessage)?.text?.toString() ?: "")
                    )
                )
                findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder)?.gone()
            }
            return
        }
        findViewById<ConstraintLayout>(R.id.llOperation)?.gone()
        findViewById<TextView>(R.id.tvRightAction).gone()
        findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).gone()
    }

    private fun refreshOrderTitle(isFirstSetSort: Boolean) {
        // A null multiOrderType counts as 1.
        findViewById<HitchMatchOrderView>(R.id.orderTypeView)
                .setMultiOrderType(orderListVm.multiOrderType.value ?: 1)
        // For non-pooling fromType 2, 3, 5 or 6 the title names the discovery, nearby or back
        // category. The sort label is set to start time, except for 2 and 3 on first setup.
        // Otherwise the looking-for-orders title is used, and the highway filter is shown, with an
        // exposure log, when the config's grey flag is on. Pooling then overrides the title and
        // hides the header.
        val fromType = matchVm.fromType.value
        if (matchVm.isPooling.value == false && (fromType == 2 || fromType == 3 || fromType == 5 || fromType == 6)) {
            when (fromType) {
                2 -> {
                    findViewById<TextView>(R.id.tvTitle).text = getString(R.string.hitch_discover_incity_orders)
                    if (!isFirstSetSort) {
                        findViewById<TextView>(R.id.tvDriverMatchAllSort).text =
                                getString(R.string.hitch_match_sort_start_time)
                    }
                }
                3 -> {
                    findViewById<TextView>(R.id.tvTitle).text = getString(R.string.hitch_discover_outcity_orders)
                    if (!isFirstSetSort) {
                        findViewById<TextView>(R.id.tvDriverMatchAllSort).text =
                                getString(R.string.hitch_match_sort_start_time)
                    }
                }
                else -> {
                    // fromType 5 gets the nearby title; 6, the only other type that reaches this
                    // branch, gets the back title.
                    val titleId = if (fromType == 5) R.string.hitch_nearby_order else R.string.hitch_back_order
                    findViewById<TextView>(R.id.tvTitle).text = getString(titleId)
                    findViewById<TextView>(R.id.tvDriverMatchAllSort).text =
                            getString(R.string.hitch_match_sort_start_time)
                }
            }
        } else {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.hitch_looking_for_orders)
            if (HitchSp.getConfig().matchHighwayFilterGrey) {
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.visible()
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAY_HIGHWAY_FILTER_SEEK_LIST)
            } else {
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.gone()
            }
        }
        if (matchVm.isPooling.value == true) {
            findViewById<View>(R.id.llMatchHeader).gone()
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.hitch_driver_pooling_title)
        } else if (matchVm.fromType.value == 1) {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.hitch_looking_for_orders)
        }

        refreshTopRightAction()
        val sortView = findViewById<HitchMatchSortView>(R.id.sortView)
        sortView.setFromType(matchVm.fromType.value ?: 0, isFirstSetSort)
        if (matchVm.fromType.value == 1) {
            findViewById<AppCompatTextView>(R.id.tvRecommendTitle).setBackgroundResource(R.color.hitch_color_f5f5f5)
        }
        // The default sort text is taken from the sort view's tvDefault. The fallback here applies
        // only if that text is null: for 2 and 3 it is the default label on first setup and start
        // time afterwards, for 5 and 6 start time, and otherwise the default label.
        val sortFromType = matchVm.fromType.value
        if (sortFromType == 2 || sortFromType == 3) {
            filterVm.setDefaultSortText(
                sortView.findViewById<TextView>(R.id.tvDefault).text?.toString()
                    ?: if (isFirstSetSort) getString(R.string.hitch_match_sort_default) else getString(
                        R.string.hitch_match_sort_start_time
                    )
            )
        } else {
            filterVm.setDefaultSortText(
                sortView.findViewById<TextView>(R.id.tvDefault).text?.toString()
                    ?: if (sortFromType == 6 || sortFromType == 5) {
                        getString(R.string.hitch_match_sort_start_time)
                    } else {
                        getString(R.string.hitch_match_sort_default)
                    }
            )
        }
    }

    /**
     * Old-style counterpart of refreshOrderTitle, using passenger titles and the tvSort label. For
     * the discovery types the address arrow is shown except for fromType 6. Otherwise the arrow is
     * hidden, the total label reset and the highway filter toggled by config. Pooling overrides
     * the title, and fromType 1 uses the searching title. Unlike refreshOrderTitle, it does not
     * set the filter's default sort text.
     */
    private fun refreshPassengerTitle(isFirstSetSort: Boolean) {
        val fromType = matchVm.fromType.value
        if (matchVm.isPooling.value == false && (fromType == 2 || fromType == 3 || fromType == 5 || fromType == 6)) {
            when (fromType) {
                2 -> {
                    findViewById<TextView>(R.id.tvTitle).text =
                            getString(R.string.hitch_discover_incity_passengers)
                    if (!isFirstSetSort) {
                        findViewById<TextView>(R.id.tvSort).text =
                                getString(R.string.hitch_match_sort_start_time)
                    }
                }
                3 -> {
                    findViewById<TextView>(R.id.tvTitle).text =
                            getString(R.string.hitch_discover_outcity_passengers)
                    if (!isFirstSetSort) {
                        findViewById<TextView>(R.id.tvSort).text =
                                getString(R.string.hitch_match_sort_start_time)
                    }
                }
                5 -> {
                    findViewById<TextView>(R.id.tvTitle).text =
                            getString(R.string.hitch_dest_near_passenger)
                    findViewById<TextView>(R.id.tvSort).text =
                            getString(R.string.hitch_match_sort_start_time)
                }
                6 -> {
                    findViewById<TextView>(R.id.tvTitle).text =
                            getString(R.string.hitch_dest_back_passenger)
                    findViewById<TextView>(R.id.tvSort).text =
                            getString(R.string.hitch_match_sort_start_time)
                }
            }
            filterCard.setAllAddressArrow(matchVm.fromType.value != 6)
        } else {
            filterCard.setAllAddressArrow(false)

            refreshTotalLabel()

            if (HitchSp.getConfig().matchHighwayFilterGrey) {
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.visible()
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAY_HIGHWAY_FILTER_SEEK_LIST)
            } else {
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.gone()
            }
        }

        if (matchVm.isPooling.value == true) {
            findViewById<View>(R.id.llMatchHeader).gone()
            findViewById<TextView>(R.id.tvTitle).text =
                    getString(R.string.hitch_driver_pooling_title)
        } else if (matchVm.fromType.value == 1) {
            findViewById<TextView>(R.id.tvTitle).text =
                    getString(R.string.hitch_match_driver_searching)
        }

        refreshTopRightAction()
        findViewById<HitchMatchSortView>(R.id.sortView).setFromType(matchVm.fromType.value ?: 0, isFirstSetSort)
        if (matchVm.fromType.value == 1) {
            findViewById<AppCompatTextView>(R.id.tvRecommendTitle).setBackgroundResource(R.color.hitch_color_f5f5f5)
        }
    }

    /**
     * Resolves funcName to an H5 URL and appends each pair as a query parameter before opening the
     * web page.
     */
    private fun openH5Page(funcName: String, list: List<Pair<String, String>>) {
        val url = HitchH5Helper.getH5Url(funcName).appendQueryParams(list)
        HitchWebStarter.start(this, url)
    }

    /**
     * Caps the start address block at half the screen width minus 40dp; a 1080 px screen at
     * density 3 gives 540 - 120 = 420 px. It only shrinks, so a narrower block is left alone. It
     * runs from a post, so the block's measured width is available.
     */
    private fun adjustStartAddressWidth() {
        val value = DeviceUtil.getScreenWidth(this) / 2 - 40.dp2px()
        findViewById<LinearLayout>(R.id.llStartAddress).apply {
            if (width > value) layoutParams =
                    layoutParams.apply {
                        width = value
                    }
        }
    }

    /**
     * Connects the view-models, one direction per value. matchVm's launch state goes to the
     * filter, order info, order list and bottom notice view-models; order-list values feed order
     * info and the filter; filter selections feed the order list; bottom-notice visibility and
     * data flow back to the order list and matchVm. observeForever delivers even while the
     * activity is stopped.
     */
    private fun bindLiveData() {
        matchVm.fromType.observeForever {
            bottomNoticeVm.updateFromType(it)
            filterVm.updateFromType(it)
            orderInfoVm.updateFromType(it)
            orderListVm.updateFromType(it)
        }
        matchVm.fromPublish.observeForever {
            orderInfoVm.updateFromPublish(it)
            orderListVm.updateFromPublish(it)
        }
        // bottomNoticeVm and orderInfoVm take the guid as a plain property; the other two take it
        // through update methods.
        matchVm.journeyDriverGuid.observeForever {
            bottomNoticeVm.journeyGuid = it
            filterVm.updateDriverJourneyGuid(it)
            orderInfoVm.journeyGuid = it
            orderListVm.updateDriverJourneyGuid(it)
        }
        matchVm.selectedPax.observeForever { orderListVm.updateSelectedPax(it) }
        matchVm.selectedDiscoveryItem.observeForever { filterVm.updateSelectedDiscoveryItem(it) }
        matchVm.isWechatNoticeEnabled.observeForever { filterVm.updateWechatNoticeEnabled(it) }
        matchVm.seatCount.observeForever { orderListVm.updateSeatCount(it) }
        matchVm.journeyLineId.observeForever { orderListVm.updateJourneyLineId(it) }
        matchVm.listType.observeForever { orderListVm.updateListType(it) }
        matchVm.startAddress.observeForever { orderListVm.updateStartAddress(it) }
        matchVm.endAddress.observeForever { orderListVm.updateEndAddress(it) }
        matchVm.autoRefreshEnabled.observeForever {
            filterVm.updateAutoRefresh(it)
            orderListVm.updateAutoRefresh(it)
        }
        matchVm.source.observeForever {
            filterVm.updateSource(it)
            orderInfoVm.updateSource(it)
            orderListVm.updateSource(it)
        }
        matchVm.carpoolBeforeReplyListSource.observeForever { orderListVm.updateCarpoolBeforeReplyListSource(it) }
        matchVm.isPooling.observeForever {
            filterVm.updatePooling(it)
            orderListVm.updatePooling(it)
        }
        matchVm.temporary.observeForever { orderInfoVm.updateTemporary(it) }
        matchVm.carpoolBeforeAfterListSource.observeForever { orderListVm.updateCarpoolBeforeAfterListSource(it) }
        matchVm.destStartTime.observeForever { orderListVm.updateDestPassengerStartTime(it) }
        matchVm.fromDriverPublish.observeForever { orderListVm.updateFromDriverPublish(it) }
        matchVm.currentDiscoveryItem.observeForever {
            filterVm.updateCurrentDiscoveryItem(it)
            orderInfoVm.discoveryItem = it
            orderListVm.updateCurrentDiscoveryItem(it)
        }
        matchVm.timeFilter.observeForever {
            filterVm.updateTimeFilter(it)
            orderInfoVm.updateTimeFilter(it)
            orderListVm.updateTimeFilter(it)
        }
        matchVm.sortType.observeForever {
            filterVm.updateSortType(it)
            orderListVm.updateSortType(it)
        }
        matchVm.sortName.observeForever { filterVm.updateSortName(it) }
        matchVm.poolingFrom.observeForever {
            filterVm.updatePoolingFrom(it)
            orderInfoVm.updatePoolingFrom(it)
            orderListVm.updatePoolingFrom(it)
        }
        matchVm.poolingPassengerDetail.observeForever { orderListVm.updatePoolingPassengerDetail(it) }
        matchVm.secondPoolingPassengerDetail.observeForever { orderListVm.updateSecondPoolingPassengerDetail(it) }
        // The matchVm value is written straight into filterVm's LiveData instead of through an
        // update method.
        matchVm.highwayFilterSelected.observeForever { filterVm.highwayFilterSelected.value = it }
        matchVm.pageSource.observeForever { orderListVm.updatePageSource(it) }
        orderListVm.isNewStyle.observeForever { filterVm.updateNewStyle(it) }
        orderListVm.startTime.observeForever { orderInfoVm.updateStartTime(it) }
        orderListVm.passengerCount.observeForever { orderInfoVm.updatePassengerCount(it) }
        orderListVm.startAddress.observeForever { orderInfoVm.startAddr = it }
        orderListVm.endAddress.observeForever { orderInfoVm.endAddr = it }
        orderListVm.matchDriverInfo.observeForever { orderInfoVm.driverInfo = it }
        orderListVm.orderList.observeForever { orderInfoVm.orderList = it }
        orderListVm.multiOrderType.observeForever { filterVm.updateMultiOrderType(it) }
        filterVm.businessTypes.observeForever { orderListVm.updateBusinessTypes(it) }
        filterVm.filterSelected.observeForever { orderListVm.updateFilterSelected(it) }
        filterVm.highwayFilterChecked.observeForever { orderListVm.updateHighwayFilterChecked(it) }
        bottomNoticeVm.tipVisible.observeForever { orderListVm.updateWechatNoticeVisible(it) }
        bottomNoticeVm.bottomVisible.observeForever { matchVm.updateBottomNoticeVisible(it) }
        bottomNoticeVm.wechatNoticeData.observeForever { matchVm.updateWechatNotice(it) }
    }

    /**
     * Wires the top bar. The back arrow goes through the same retain check as the system back key,
     * the right action text opens the cancel flow, the message icon opens the conversation list
     * and the more icon opens the popup. The discussion count also gets the number typeface.
     */
    private fun initViews() {
        findViewById<TextView>(R.id.tvDiscussPaxNum)?.typeface = TypefacesTools.getNumberTypeface(this)
        // The top bar background is loaded from a remote image.
        findViewById<ImageView>(R.id.ivTopBarBg)?.loadImageUrl("https://resource.example/hitch_bg_match_top_bar.png")
        findViewById<ImageView>(R.id.ivTopBarLeft).setOnClickListener {
            checkRetainOnExit()
        }
        findViewById<TextView>(R.id.tvRightAction).setOnClickListener {
            showCancelOrderFlow()
        }
        findViewById<ImageView>(R.id.ivMessageCenter)?.setOnClickListener {
            onImClick()
        }
        findViewById<ImageView>(R.id.ivMore)?.setOnClickListener {
            onMoreClick()
        }

        // 司南埋点
        findViewById<HitchFloatSiNanView>(R.id.siNanView)?.load("hitch_driv_seek_list")
    }

    /**
     * Opens the conversation list and logs the click with the badge text at click time, or an
     * empty string if the badge view is missing.
     */
    private fun onImClick() {
        HitchConversationListActivity.start(this)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_IM, arrayOf(
                "driv_journey_guid" to (matchVm.journeyDriverGuid.value ?: ""),
                "im_unread" to (findViewById<TextView>(R.id.tvUnReadMessage)?.text?.toString() ?: "")
            )
        )
    }

    /**
     * Returns early when the more icon is absent. The popup offers republish and cancel; the click
     * and the exposure of both menu entries are logged right after it opens.
     */
    private fun onMoreClick() {
        val more = findViewById<ImageView>(R.id.ivMore) ?: return
        HitchPopupWindow.showDriverMatchMore(
            this,
            more,
            { openDriverPublish() },
            { showCancelOrderFlow() }
        )
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_MORE,
            arrayOf("driv_journey_guid" to (matchVm.journeyDriverGuid.value ?: ""))
        )
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_MORE_REPUBLISH,
            arrayOf("driv_journey_guid" to (matchVm.journeyDriverGuid.value ?: ""))
        )
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_MORE_CANCEL,
            arrayOf("driv_journey_guid" to (matchVm.journeyDriverGuid.value ?: ""))
        )
    }

    // 发现新乘客后的刷新提示
    private fun buildRefreshTip(context: Context, count: Int): Spanny {
        // Four pieces, each at size 12 with AbsoluteSizeSpan's dip flag set. The count and the
        // tap-to-refresh text share one color resource and the other two pieces share another. A
        // count of 5 reads 发现5位新乘客，点击刷新, and a count of 150 shows 99+.
        val spanny = Spanny()
        spanny.append(
            "发现", AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getContextColor(R.color.hitch_color_666666))
        )
        spanny.append(
            if (count > 99) "99+" else count.toString(), AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
        )
        spanny.append(
            "位新乘客，", AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getContextColor(R.color.hitch_color_666666))
        )
        spanny.append(
            "点击刷新", AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
        )
        return spanny
    }

}
