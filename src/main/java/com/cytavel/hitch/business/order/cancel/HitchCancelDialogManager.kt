/*
 * Decides when an order-cancellation dialog should appear for passengers and drivers, keeps the
 * dialog's data as cached JSON so it can be shown later, and builds the dialog with its tracking
 * and button actions. The save methods turn an order detail into an OrderCancelDialogEntity and
 * cache it. The cache-reading methods parse that entity back and hand it to showDialog, which also
 * clears the cache. The show methods filter by order status, cancel type, negotiation status and
 * the activity on top before calling showDialog. Two weak references shared across all calls hold
 * the current dialog so dismissCancelDialogs can close it, and the main button leads to
 * handleCancelEntity.
 */
package com.cytavel.hitch.business.order.cancel

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.home.dialog.HitchPlatformCancelMessage
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.cancel.dialog.HitchOrderCancelDialog
import com.cytavel.hitch.business.order.cancel.dialog.HitchOrderCancelDialog2
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.pool.HitchDriverPoolAfterOrderDetailActivity
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.event.OrderCancelEvent
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.ubt.event.HitchPageEvent
import com.cytavel.hitch.ubt.event.HitchPageOutEvent
import com.cytavel.hitch.utils.HitchCommonRouteUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 取消订单弹窗统一管理类
 */
object HitchCancelDialogManager {

    // 弹窗引用
    private var dialogRef: WeakReference<Dialog> = WeakReference(null)
    /**
     * cancelDialogRef holds the builder-made HitchOrderCancelDialog, and dialogRef holds the
     * package-order HitchOrderCancelDialog2. Being weak, they do not keep a dialog from being
     * collected, so get() can return null even while nothing has cleared them.
     */
    private var cancelDialogRef: WeakReference<HitchOrderCancelDialog> = WeakReference(null)

    // ==================== 公开 API ====================

    /**
     * Forgets the dialogs shown before, so a newly opened order starts with none.
     */
    fun reset() {
        // This only drops the references and never dismisses a dialog still on screen. After this
        // call, dismissCancelDialogs can no longer reach that dialog.
        dialogRef = WeakReference(null)
        cancelDialogRef = WeakReference(null)
    }


    /**
     * 从本地缓存读取取消数据并弹出对话框
     */
    suspend fun showDialogFromCacheSuspend(activity: Activity, adSource: Int = 0) {
        // 在后台线程读取并解析缓存
        val data = withContext(Dispatchers.Default) {
            // The string is whatever a save method or showDialog last wrote. showDialog writes "",
            // which the isNullOrEmpty check treats as nothing to show.
            val json = HitchSp.getCacheSp().cancelDialogData
            if (json.isNullOrEmpty()) {
                null
            } else {
                // If the parse returns null, data stays null and no dialog appears.
                val entity = JsonUtils.fromJson(json, OrderCancelDialogEntity::class.java)
                entity
            }
        }
        // Only the parse runs on Default. The code resumes on the caller's dispatcher before
        // showDialog, which builds a Handler and views, so the caller must be on a thread with a
        // Looper, in practice the main thread.
        data?.let { entity ->
            entity.ubtSource = adSource
            showDialog(activity, entity)
        }
    }

    /**
     * 读取缓存并弹出对话框
     */
    fun showDialogFromCache(context: FragmentActivity, adSource: Int = 0) {
        // The cache is read synchronously, so an empty cache skips launching a coroutine at all.
        // The string captured here is the one parsed, even if the cache changes before the
        // coroutine runs.
        val json = HitchSp.getCacheSp().cancelDialogData
        if (json.isNullOrEmpty()) return

        // lifecycleScope cancels this coroutine when the activity is destroyed, so no dialog is
        // shown for a dead activity.
        context.lifecycleScope.launch {
            val entity = withContext(Dispatchers.Default) {
                JsonUtils.fromJson(json, OrderCancelDialogEntity::class.java)
            } ?: return@launch

            // ubtSource becomes the "source" tracking value and selects which click event
            // handleCancelEntity reports (1, 2 or 3).
            entity.ubtSource = adSource
            showDialog(context, entity)
        }
    }

    /**
     * 乘客端：序列化取消数据并保存到本地缓存，同时可选发送首页消息
     */
    fun savePassengerCancelData(
        context: Context,
        data: PassengerOrderDetail
    ) {
        // 仅缓存已取消的行程
        if (data.status != -1 || data.blamed || data.journeyType == 2) {
            // For example, status -1, not blamed and journeyType 1 goes on to be cached. Status 0,
            // or journeyType 2, returns here and leaves any earlier cached data untouched.
            return
        }

        val cancelData = OrderCancelDialogEntity.formatPassengerDetail(context, data)
        // This overwrites any previously cached entity, so only the most recent cancelled order is
        // kept.
        HitchSp.getCacheSp().cancelDialogData = JsonUtils.toJson(cancelData)

        // 协商状态为 0 且取消类型为 1 时，不发首页消息
        val shouldSendMessage = !(
            data.cancelNegotiableStatus == 0
            && data.cancelType == 1
        )
        // The message is queued only while the app is in the foreground, and only if the service
        // lookup returns a queue. For example, negotiation status 0 with cancelType 1 sends
        // nothing, while status 1 with cancelType 1 sends a message.
        if (shouldSendMessage && !AppState.getInstance().isBackGround) {
            HelloRouter.getService(HomepageMessageQueue::class.java)
                ?.addMessage(HitchPlatformCancelMessage())
        }
    }

    /**
     * 司机端：序列化取消数据并保存到本地缓存，同时可选发送首页消息
     */
    suspend fun saveDriverCancelData(
        context: Context,
        data: DriverOrderDetail
    ) {
        // With no passenger journeys, the driver-level status and cancel type decide. This
        // whole-order case never queues a home message.
        val paxJourneys = data.paxJourneys
        if (paxJourneys.isEmpty()) {
            // Only cancel types 2 and 4 are cached here, whatever the negotiation status.
            // showDriverCancelDialogs, by contrast, also shows type 3 when the negotiation status
            // is not 0.
            if (data.orderStatus == -1
                && (data.cancelType == 2 || data.cancelType == 4)
            ) {
                val cancelData = OrderCancelDialogEntity.formatDriverDetail(context, data)
                // Serialization runs on Default, and the cache assignment happens after the code
                // resumes on the caller's context.
                HitchSp.getCacheSp().cancelDialogData =
                    withContext(Dispatchers.Default) { JsonUtils.toJson(cancelData) }
            }
            return
        }

        // Every matching journey writes to the same cache key, so the last matching journey in
        // list order is the one left cached. The home message can be queued once per matching
        // journey.
        paxJourneys.forEach { passengerJourney ->
            if (passengerJourney.orderStatus == -1
                && !passengerJourney.blamed
                && passengerJourney.journeyType != 2
            ) {
                val cancelData = OrderCancelDialogEntity.formatDriverDetail(context, data, passengerJourney)
                // A package order cancelled with journey type 3 is not cached but can still queue
                // the message below. For example, negotiation status 1, cancelType 3 and
                // packageOrder true gives no cache write, but a message is sent if the app is in
                // the foreground.
                if (!cancelData.packageOrder || 3 != passengerJourney.cancelType) {
                    HitchSp.getCacheSp().cancelDialogData =
                        withContext(Dispatchers.Default) { JsonUtils.toJson(cancelData) }
                }
                // The message is skipped only when the negotiation status is 0 and the journey's
                // cancelType is 3, or when the app is in the background.
                if ((data.cancelNegotiableStatus != 0 || passengerJourney.cancelType != 3)
                    && !AppState.getInstance().isBackGround
                ) {
                    HelloRouter.getService(HomepageMessageQueue::class.java)
                        ?.addMessage(HitchPlatformCancelMessage())
                }
            }
        }
    }

    /**
     * 司机端：根据业务条件弹出取消对话框
     */
    fun showDriverCancelDialogs(
        context: Activity,
        data: DriverOrderDetail,
        adSource: Int = 0
    ) {
        // The helper returns true when a dialog is allowed, so this returns early when it is not,
        // or when the app is in the background.
        if (!isTopActivityExcluded(context) || AppState.getInstance().isBackGround) {
            return
        }

        val paxJourneys = data.paxJourneys
        if (paxJourneys.isEmpty()) {
            // For example, negotiation status 0 with cancelType 3 shows nothing, while status 1
            // with cancelType 3 shows the dialog. Types 2 and 4 show in both cases.
            val shouldShow = if (data.cancelNegotiableStatus == 0) {
                data.orderStatus == -1 &&
                    (data.cancelType == 2 || data.cancelType == 4)
            } else {
                data.orderStatus == -1 &&
                    (data.cancelType == 2 || data.cancelType == 4 || data.cancelType == 3)
            }
            if (shouldShow) {
                // Without a journey argument, the entity is built from the driver-level detail
                // only.
                val cancelData = OrderCancelDialogEntity.formatDriverDetail(context, data)
                cancelData.ubtSource = adSource
                showDialog(context, cancelData)
            }
        } else {
            // Each matching journey gets its own showDialog call. showDialog dismisses nothing and
            // resets the shared references, so only the last dialog stays reachable by
            // dismissCancelDialogs.
            paxJourneys.forEach { passengerJourney ->
                if (data.cancelNegotiableStatus == 0) {
                    if (passengerJourney.orderStatus == -1
                        && !passengerJourney.blamed
                        && passengerJourney.cancelType != 3
                        && passengerJourney.journeyType != 2
                    ) {
                        // With negotiation status 0, journey cancel type 3 is excluded before any
                        // entity is built.
                        val cancelData = OrderCancelDialogEntity.formatDriverDetail(context, data, passengerJourney)
                        cancelData.ubtSource = adSource
                        showDialog(context, cancelData)
                    }
                } else {
                    if (passengerJourney.orderStatus == -1
                        && !passengerJourney.blamed
                        && passengerJourney.journeyType != 2
                    ) {
                        // Here the type-3 check reads cancelType and packageOrder from the
                        // formatted entity, not from the journey, so it depends on how
                        // formatDriverDetail fills them.
                        val cancelData = OrderCancelDialogEntity.formatDriverDetail(context, data, passengerJourney)
                        // 拼单订单且取消类型为 3 时不弹窗
                        if (3 == cancelData.cancelType && cancelData.packageOrder) {
                            // This skips only the current journey, and the loop carries on with
                            // the next one.
                            return@forEach
                        }
                        cancelData.ubtSource = adSource
                        showDialog(context, cancelData)
                    }
                }
            }
        }
    }

    /**
     * 乘客端：根据业务条件弹出取消对话框
     */
    fun showPassengerCancelDialog(
        context: Activity,
        data: PassengerOrderDetail,
        adSource: Int = 0,
        abTestParams: Map<String, String>? = null,
        fromCurrentPage: Boolean = false
    ) {
        // For example, with negotiation status 0, a cancelled, unblamed order with cancelType 1 is
        // not shown. With status 1 the same order is shown.
        val shouldShow = if (data.cancelNegotiableStatus == 0) {
            data.status == -1
                && !data.blamed
                && data.cancelType != 1
        } else {
            data.status == -1
                && !data.blamed
        }

        // A page that shows its own order's dialog only has to be the one on top.
        val canShow = if (fromCurrentPage) {
            // The activity's simple class name is matched as a substring of the top-activity
            // string, so the page whitelist in the other helper is bypassed.
            AppState.getInstance().topActivity.orEmpty().contains(context.javaClass.simpleName)
        } else {
            isTopActivityExcluded(context)
        }
        // The page check comes before shouldShow, and both must pass for a dialog to appear.
        if (!canShow || AppState.getInstance().isBackGround) {
            return
        }
        if (shouldShow) {
            // abTestParams travel on the entity so buildPassengerUbtParams can merge them into the
            // passenger tracking parameters later.
            val cancelData = OrderCancelDialogEntity.formatPassengerDetail(context, data)
            cancelData.ubtSource = adSource
            cancelData.abTestParams = abTestParams
            showDialog(context, cancelData)
        }
    }

    /**
     * 关闭所有已打开的取消弹窗
     */
    fun dismissCancelDialogs() {
        // Each dialog is closed if it is still referenced, then its reference is cleared, so a
        // second call does nothing.
        cancelDialogRef.get()?.dismissDialog()
        cancelDialogRef.clear()
        dialogRef.get()?.dismiss()
        dialogRef.clear()
    }

    // ==================== private 方法 ====================

    /**
     * 启动司机匹配
     */
    private fun driverMatch(activity: Activity, cancelData: OrderCancelDialogEntity) {
        // A driver re-match needs the system-generated journey guid. When it is empty, nothing
        // happens, not even the loading indicator.
        if (cancelData.sysAutoJourneyGuid.isEmpty()) return
        if (activity is BaseActivity) activity.showLoading()
        // The finally block hides the loading indicator whether startTempMatch returns, throws or
        // is cancelled.
        CoroutineSupport().launch {
            try {
                HitchMatchDriverActivity.startTempMatch(activity, cancelData.sysAutoJourneyGuid)
            } finally {
                if (activity is BaseActivity) activity.hideLoading()
            }
        }
    }

    /**
     * 启动乘客匹配
     */
    private fun passengerMatch(activity: Activity, cancelData: OrderCancelDialogEntity) {
        // The loading indicator is shown before the launch and hidden in the finally block once
        // matching ends.
        if (activity is BaseActivity) activity.showLoading()
        // 无生命周期作用域时使用独立作用域
        val scope: CoroutineScope = (activity as? FragmentActivity)?.lifecycleScope
            ?: CoroutineScope(Dispatchers.Main + Job())
        // An activity that is not a FragmentActivity gets a new main-thread scope with its own
        // Job, which is not tied to the activity's lifecycle.
        scope.launch {
            try {
                // A null orderGuid is passed as "".
                HitchMatchPaxManager.openPassengerMatch(activity, cancelData.orderGuid ?: "", 2)
            } finally {
                if (activity is BaseActivity) activity.hideLoading()
            }
        }
    }

    /**
     * 是否在司机相关页面上（用于判断是否需要 finish 当前 Activity）
     */
    private fun isDriverFlowActivityOnTop(): Boolean {
        // Each page name is matched as a substring of the top-activity string. When this returns
        // true, callers finish the activity they were given after acting.
        val topActivity = AppState.getInstance().topActivity.orEmpty()
        val matchName = HitchMatchDriverActivity::class.java.simpleName
        val driverDetailName = HitchOrderDetailDriverActivity::class.java.simpleName
        val driverPoolingName = HitchDriverPoolingActivity::class.java.simpleName
        val cancelActivityName = OrderCancelActivity::class.java.simpleName
        val afterOrderName = HitchDriverPoolAfterOrderDetailActivity::class.java.simpleName

        return topActivity.contains(matchName)
            || topActivity.contains(driverDetailName)
            || topActivity.contains(driverPoolingName)
            || topActivity.contains(cancelActivityName)
            || topActivity.contains(afterOrderName)
    }

    /**
     * 检查当前顶部 Activity 是否允许弹窗
     */
    private fun isTopActivityExcluded(activity: Activity): Boolean {
        // Returns true when a dialog may be shown in the given activity. Known pages on top
        // require the given activity to be that top one, and any other top page also requires the
        // tab and registration conditions below.
        val topActivity = AppState.getInstance().topActivity.orEmpty()
        val matchName = HitchMatchDriverActivity::class.java.simpleName
        val driverDetailName = HitchOrderDetailDriverActivity::class.java.simpleName
        val driverPoolingName = HitchDriverPoolingActivity::class.java.simpleName
        val mainActivityName = HitchMainActivityNew::class.java.simpleName
        val cancelActivityName = OrderCancelActivity::class.java.simpleName
        val currentName = activity.javaClass.simpleName

        // When one of these four pages is on top, the dialog is allowed only if the given
        // activity's name also appears in the top string.
        if (topActivity.contains(matchName)
            || topActivity.contains(driverDetailName)
            || topActivity.contains(driverPoolingName)
            || topActivity.contains(mainActivityName)
        ) {
            return topActivity.contains(currentName)
        }
        // The cancel page, and any top page whose name contains "PortalActivity", follow the same
        // rule.
        if (topActivity.contains(cancelActivityName) || topActivity.contains("PortalActivity")) {
            return topActivity.contains(currentName)
        }
        // For any other top page, all three must hold: the given activity is on top, the stored
        // last_tab_type is 6, and "travel" is registered. For example, the current activity on top
        // with last_tab_type 3 returns false.
        val lastTabType = SPHandle.getInstance(activity, "sp_tab_config").getInt("last_tab_type")
        val isCheckTravel = RegisterManager.getInstance().isRegistered("travel")
        if (topActivity.contains(currentName) && 6 == lastTabType && isCheckTravel) {
            return true
        }
        return false
    }

    /**
     * 构建乘客端 UBT 埋点参数
     */
    private fun buildPassengerUbtParams(cancelData: OrderCancelDialogEntity): HashMap<String, String> {
        val orderId = cancelData.orderGuid
        // This is "1" when a system-generated remaining journey exists and "0" otherwise.
        val ifRemainJourney = if (cancelData.sysAutoJourneyGuid.isNotEmpty()) "1" else "0"
        // For example, cancelType 2 with matched and hasPostPay 1 gives "3", and with hasPostPay 0
        // gives "2". Any other cancelType, or an unmatched order, gives "".
        val cancelReason = if (cancelData.cancelType == 2 && cancelData.hasMatched) {
            if (cancelData.hasPostPay == 1) "3" else "2"
        } else {
            ""
        }
        val ubtParams = hashMapOf<String, String>()
        ubtParams["pax_journey_guid"] = orderId ?: ""
        ubtParams["cancel_reason"] = cancelReason
        ubtParams["if_remain_journey"] = ifRemainJourney
        ubtParams["source"] = cancelData.ubtSource.toString()
        // A/B parameters are added last, so a key with the same name replaces the fixed value
        // above.
        cancelData.abTestParams?.let { ubtParams.putAll(it) }
        return ubtParams
    }

    /**
     * 构建司机端 UBT 埋点参数
     */
    private fun buildDriverUbtParams(cancelData: OrderCancelDialogEntity): HashMap<String, String> {
        // The driver side prefers passengerOrderId and falls back to cancelPaxOrderId when it is
        // null or empty. Unlike the passenger builder, no A/B parameters are merged.
        var orderId = cancelData.passengerOrderId
        if (orderId.isNullOrEmpty()) {
            orderId = cancelData.cancelPaxOrderId
        }
        val ifRemainJourney = if (cancelData.sysAutoJourneyGuid.isNotEmpty()) "1" else "0"
        val cancelReason = if (cancelData.cancelType == 2 && cancelData.hasMatched) {
            if (cancelData.hasPostPay == 1) "3" else "2"
        } else {
            ""
        }
        val ubtParams = hashMapOf<String, String>()
        ubtParams["pax_journey_guid"] = orderId ?: ""
        ubtParams["cancel_reason"] = cancelReason
        ubtParams["if_remain_journey"] = ifRemainJourney
        ubtParams["source"] = cancelData.ubtSource.toString()
        return ubtParams
    }

    /**
     * 埋点：取消弹窗 PV
     */
    private fun trackCancelPageView(cancelData: OrderCancelDialogEntity) {
        // Only businessType 1 counts as passenger here. Every other value, not just 2, is tracked
        // as a driver page.
        if (cancelData.businessType == 1) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_CANCELED_REMIND_FLOAT)
        } else {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_CANCELED_REMIND_FLOAT)
        }
    }

    /**
     * 埋点：失约弹窗按钮点击（仅在失约信息有效时上报）
     */
    internal fun trackBreakPromiseClick(
        cancelData: OrderCancelDialogEntity,
        clickType: String = cancelData.getUbtClickType()
    ) {
        // The default clickType is computed from the entity at call time. The event is reported
        // only when breakPromiseDslInfo is valid, adding clickType to the entity's common
        // parameter map.
        if (cancelData.breakPromiseDslInfo?.isValid == true) {
            val ubtParams = cancelData.commonBreakPromiseUbtParams()
            ubtParams["clickType"] = clickType
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_BREAK_PROMISE_POPUP, ubtParams)
        }
    }

    /**
     * 埋点：去详情按钮点击
     */
    private fun trackCancelDetailClick(cancelData: OrderCancelDialogEntity) {
        // Unlike the page-view and page-out tracking, a businessType other than 1 or 2 reports
        // nothing here.
        if (cancelData.businessType == 1) {
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_PAX_CANCELED_REMIND_FLOAT_TO_DETAIL,
                buildPassengerUbtParams(cancelData)
            )
        } else if (cancelData.businessType == 2) {
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_DRIV_CANCELED_REMIND_FLOAT_TO_DETAIL,
                buildDriverUbtParams(cancelData)
            )
        }
    }

    /**
     * 埋点：弹窗 PageOut（页面退出）
     */
    internal fun trackCancelPageOut(cancelData: OrderCancelDialogEntity) {
        val pageOutEvent: HitchPageOutEvent
        val ubtParams: HashMap<String, String>
        // This uses the same split as the page view: 1 is passenger, and anything else is driver.
        if (cancelData.businessType == 1) {
            pageOutEvent = HitchPageOutUbtLogValues.PAGE_PAX_CANCELED_REMIND_FLOAT_OUT
            ubtParams = buildPassengerUbtParams(cancelData)
        } else {
            pageOutEvent = HitchPageOutUbtLogValues.PAGE_DRIV_CANCELED_REMIND_FLOAT_OUT
            ubtParams = buildDriverUbtParams(cancelData)
        }
        HitchUbt.trackPageOutHash(pageOutEvent, ubtParams)
    }

    /**
     * 显示通用取消弹窗
     */
    internal fun showDialog(
        activity: Activity, data: OrderCancelDialogEntity
    ) {
        // 埋点：取消弹窗 PV
        trackCancelPageView(data)

        // 延迟清除本地缓存
        Handler().postDelayed({ HitchSp.getCacheSp().cancelDialogData = "" }, 300L)

        // These parameters go only to the builder dialog, and the journey status is always sent as
        // "-1". The Handler above clears the cache 300 ms later on the calling thread's Looper.
        val ubtParams = hashMapOf(
            "pass_journey_guid" to (data.orderGuid ?: ""),
            "driv_journey_guid" to (data.driverOrderDetail?.driverJourneyGuid ?: ""),
            "pass_journey_status" to "-1"
        )

        // Both references are cleared before either path runs. If the activity is not a
        // LifecycleOwner, no dialog is built and both stay empty.
        cancelDialogRef.clear()
        dialogRef.clear()

        // 新弹窗：拼单订单 + 开关打开
        if (data.packageOrder && HitchSp.getConfigSp().isNewCancelDialogEnabled()
            && 2 == data.businessType
            && 3 != data.cancelType
        ) {
            // These parameters are used only by the package dialog. A null passengerOrderId
            // becomes the text "null" through toString(), unlike the ?: "" used elsewhere.
            val newUbtParams = hashMapOf(
                "cancel_type" to data.cancelType.toString(),
                "passenger_order_id" to data.passengerOrderId.toString(),
                "driv_journey_guid" to (data.driverOrderDetail?.driverJourneyGuid ?: ""),
                "driver_user_new_id" to (DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: ""),
                "package_id" to data.packageId
            )

            // This path needs a package order, the config switch on, businessType 2 and a
            // cancelType other than 3. Its show listener clears the cache at once, in addition to
            // the delayed clear.
            val newDialog = HitchOrderCancelDialog2(activity)
            // On any dismissal, an OrderCancelEvent is posted only when there is no remaining auto
            // journey, followed by RefreshEvent(3) and the page-out event. This dialog never calls
            // handleCancelEntity.
            newDialog.setOnDismissListener { _ ->
                if (data.sysAutoJourneyGuid.isEmpty()) {
                    EventBus.getDefault().post(OrderCancelEvent(data.orderGuid ?: "", data.driverOrderDetail))
                }
                EventBus.getDefault().post(RefreshEvent(3))
                HitchUbt.trackPageOutHash(
                    HitchPageOutEvent("hitch_order_package_to_cancel"),
                    newUbtParams
                )
            }
            newDialog.setOnShowListener { _ ->
                HitchUbt.trackPageHash(
                    HitchPageEvent("hitch_order_package_to_cancel"),
                    newUbtParams
                )
                // 弹窗展示后清除本地缓存，避免重复弹
                HitchSp.getCacheSp().cancelDialogData = ""
            }
            // The first listener tracks the click, opens the driver detail page for the passenger
            // order and may finish the current page. The second listener only tracks the click.
            newDialog.showCancelDialog(data,
                View.OnClickListener { _ ->
                    HitchUbt.trackClickHash(
                        HitchClickEvent("hitch_reach_to_detail", "hitch_order_package_to_cancel"),
                        newUbtParams
                    )
                    // cancelPaxOrderId 为空时使用 passengerOrderId
                    val passengerOrderId = if (data.cancelPaxOrderId.isNullOrEmpty()) {
                        // For example, cancelPaxOrderId "" with passengerOrderId "P1" opens the
                        // detail for "P1".
                        data.passengerOrderId ?: ""
                    } else {
                        data.cancelPaxOrderId ?: ""
                    }
                    val driverJourneyGuid = data.driverOrderDetail?.driverJourneyGuid ?: ""
                    HitchOrderDetailDriverActivity.startByPassengerGuid(
                        activity,
                        passengerOrderId,
                        driverJourneyGuid,
                        202
                    )
                    // The current page is finished after the detail page is started, so a
                    // driver-flow page is replaced rather than left beneath it.
                    if (isDriverFlowActivityOnTop()) {
                        activity.finish()
                    }
                },
                View.OnClickListener { _ ->
                    HitchUbt.trackClickHash(
                        HitchClickEvent("hitch_i_get_cancel", "hitch_order_package_to_cancel"),
                        newUbtParams
                    )
                }
            )
            // The package dialog is already shown synchronously, and the return skips the builder
            // dialog.
            dialogRef = WeakReference(newDialog)
            return
        }

        // launchWhenCreated waits until the lifecycle is at least CREATED. A non-LifecycleOwner
        // activity gets no dialog at all.
        val lifecycleOwner = activity as? LifecycleOwner
        lifecycleOwner?.lifecycleScope?.launchWhenCreated {
            val builder = HitchOrderCancelDialog.Builder(activity)
            builder.setData(data, ubtParams)
            builder.setButton1(object : HitchOrderCancelDialog.Builder.OnItemOnClickListener {
                override fun itemOnClick(dialog: HitchOrderCancelDialog) {
                    // The order is break-promise tracking, page-out tracking, dismiss, then the
                    // main action. The dialog is closed before handleCancelEntity, which may
                    // finish the activity.
                    trackBreakPromiseClick(data)
                    trackCancelPageOut(data)
                    dialog.dismissDialog()
                    handleCancelEntity(activity, data)
                }
            })
            // The detail button only tracks, closes the dialog and finishes a driver-flow page on
            // top. It starts no activity itself.
            builder.setButton3(object : HitchOrderCancelDialog.Builder.OnItemOnClickListener {
                override fun itemOnClick(dialog: HitchOrderCancelDialog) {
                    trackCancelDetailClick(data)
                    trackCancelPageOut(data)
                    dialog.dismissDialog()
                    if (isDriverFlowActivityOnTop()) {
                        activity.finish()
                    }
                }
            })
            val dialog = builder.create()
            // The reference is stored before show() so dismissCancelDialogs can close the dialog
            // as soon as it is visible.
            cancelDialogRef = WeakReference(dialog)
            dialog.show()
        }
    }

    /**
     * 处理取消弹窗主按钮点击（重新发单 / 邀请司机 / 接单）
     */
    fun handleCancelEntity(
        context: Activity,
        cancelData: OrderCancelDialogEntity,
        showToast: Boolean = false
    ) {
        // These parameters are merged only into the HiUBT click events. The HitchUbt calls use the
        // builder maps instead.
        val ubtParams = hashMapOf(
            "pass_journey_guid" to (cancelData.orderGuid ?: ""),
            "driv_journey_guid" to (cancelData.driverOrderDetail?.driverJourneyGuid ?: ""),
            "pass_journey_status" to "-1"
        )

        // Branches are checked in this order: registerFailCancel, then a remaining auto journey,
        // then driverEnablePooling, then re-publish. For example, an entity with both a non-empty
        // sysAutoJourneyGuid and driverEnablePooling true takes the match branch.
        if (cancelData.registerFailCancel) {
            HitchCommonRouteUtil.openDriverHome(context)
        } else {
            if (cancelData.sysAutoJourneyGuid.isNotEmpty()) {
                // A businessType other than 1 or 2 does nothing in this branch, though the finish
                // check at the end still runs.
                if (1 == cancelData.businessType) {
                    // 邀请司机点击上报（乘客）
                    val clickEvent: ClickButtonEvent? = when (cancelData.ubtSource) {
                        1 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_INVITE_DRIVER_APP_HOME_NEW
                        2 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_HOMEPAGE
                        3 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_PAX_JOURNEY_DETAIL_PAGE
                        else -> null
                    }
                    // A ubtSource outside 1 to 3 yields no HiUBT event, but the HitchUbt click
                    // below is still sent.
                    val event: BaseUbtEvent? = clickEvent?.putAllBusinessInfo(ubtParams)
                    if (event != null) {
                        HiUBT.getInstance().track(event)
                    }
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_PAX_CANCELED_REMIND_FLOAT_TO_INVITE_OTHER_DRIV,
                        buildPassengerUbtParams(cancelData)
                    )
                    passengerMatch(context, cancelData)
                } else if (2 == cancelData.businessType) {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_DRIV_CANCELED_REMIND_FLOAT_TO_PICK_OTHER_PAX,
                        buildDriverUbtParams(cancelData)
                    )
                    driverMatch(context, cancelData)
                }

            } else if (cancelData.driverEnablePooling) {
                //接单
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_DRIV_CANCELED_REMIND_FLOAT_TO_PICK_OTHER_PAX,
                    buildDriverUbtParams(cancelData)
                )
                // The pooling path uses passengerOrderId only, with no fallback to
                // cancelPaxOrderId, and passes 206 where the package dialog passes 202.
                val passengerId = cancelData.passengerOrderId ?: ""
                val driverJourneyGuid = cancelData.driverOrderDetail?.driverJourneyGuid ?: ""
                HitchOrderDetailDriverActivity.startByPassengerGuid(
                    context,
                    passengerId,
                    driverJourneyGuid,
                    206
                )
            } else {
                if (1 == cancelData.businessType) { // 重新发单
                    val clickEvent: ClickButtonEvent? = when (cancelData.ubtSource) {
                        1 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_RECREATE_APP_HOME_NEW
                        2 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_RECREATE_PAX_HOMEPAGE
                        3 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_RECREATE_PAX_PAX_JOURNEY_DETAIL_PAGE
                        else -> null
                    }
                    val event: BaseUbtEvent? = clickEvent?.putAllBusinessInfo(ubtParams)
                    if (event != null) {
                        HiUBT.getInstance().track(event)
                    }
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_PAX_CANCELED_REMIND_FLOAT_RECREATE,
                        buildPassengerUbtParams(cancelData)
                    )
                    // This rebuilds a passenger publish request from the cached re-publish fields:
                    // both addresses, the planned start time and the people count. orderGuid goes
                    // in as orderId.
                    val entity = HitchPaxPublishEntity()
                    val route = HitchRoute()
                    route.startAddress = HitchRouteAddr.toRouteAddress(cancelData.rePublishStartAddress)
                    route.endAddress = HitchRouteAddr.toRouteAddress(cancelData.rePublishEndAddress)
                    route.startTimeStamp = cancelData.planStartTime
                    route.passengerCount = cancelData.peopleCount
                    entity.hitchRoute = route
                    entity.pubSource = "2"
                    entity.instantType = cancelData.instantType
                    entity.newSource = "6"
                    entity.agentCall = cancelData.agentCall
                    entity.agentMobile = cancelData.agentMobile
                    entity.orderId = cancelData.orderGuid ?: ""
                    HitchPaxPublishManager.publish(context, entity)
                } else {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_DRIV_CANCELED_REMIND_FLOAT_RECREATE,
                        buildDriverUbtParams(cancelData)
                    )
                    // Driver re-publish opens the driver publish page prefilled with the cached
                    // start and end addresses.
                    val publishDriverActivityStart = HitchRouteAddr.toRouteAddress(cancelData.rePublishStartAddress)
                    val publishDriverActivityEnd = HitchRouteAddr.toRouteAddress(cancelData.rePublishEndAddress)
                    HitchPublishDriverActivity.startWithAddresses(
                        context, publishDriverActivityStart, publishDriverActivityEnd,
                        "2", orderId = cancelData.orderGuid
                    )
                }
            }
        }
        // This runs after every branch, so a driver-flow page on top is finished even after a
        // passenger re-publish or the register-fail route.
        if (isDriverFlowActivityOnTop()) {
            context.finish()
        }
    }
}
