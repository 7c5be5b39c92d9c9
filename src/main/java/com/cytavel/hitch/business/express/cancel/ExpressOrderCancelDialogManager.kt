/*
 * Shows a cancellation dialog for express or hitch orders and decides which screen opens once the
 * user acts on it. Cancel details either go straight into a dialog, when the passed activity is on
 * top and the app is in the foreground, or are cached as JSON in HitchSp's cancelDialogData and
 * shown later from that cache. When details are cached while the app is in the foreground, a
 * homepage message is also queued. showDialog tracks the live dialog weakly and clears the cache
 * both shortly after showing and on dismiss. handleOrderCancel and the matching helpers route by
 * businessType and sysAutoJourneyGuid, some after an asynchronous order-detail query.
 */
package com.cytavel.hitch.business.express.cancel

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.express.cancel.dialog.ExpressOrderCancelDialog
import com.cytavel.hitch.business.express.cancel.model.ExpressOrderCancelDialogEntity
import com.cytavel.hitch.business.express.cancel.model.ExpressOrderCancelMsg
import com.cytavel.hitch.business.express.cancel.platform.ExpressPlatformCancelMessage
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.utils.buildEncodedQuery
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.ExpressServiceManager
import com.cytavel.routerprotocol.service.express.services.IExpressService
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A process-wide singleton, so the callbacks and dialog reference below are shared by every caller
 * and every activity.
 */
object ExpressOrderCancelDialogManager {

    private var passengerCallback: ((PassengerOrderDetail) -> Unit)? = null
    /**
     * Only one listener is kept, so a later set replaces the earlier one. onDialogDismiss invokes
     * it only for entities with an empty sysAutoJourneyGuid.
     */
    private var cancelMsgCallback: ((ExpressOrderCancelMsg)-> Unit)? = null
    /**
     * Held weakly so this singleton does not keep a dismissed dialog alive. It is replaced on each
     * show and cleared on dismiss or dismissDialog.
     */
    private var dialogRef: WeakReference<ExpressOrderCancelDialog>? = null

    /**
     * 构建 Bifrost URL
     */
    private fun buildBifrostUrl(entity: ExpressOrderCancelDialogEntity): String {
        // A null orderGuid becomes an empty value, so the orderGuid key is still sent.
        val params = listOf(
            "type" to "app",
            "orderGuid" to (entity.orderGuid ?: "")
        )
        val queryString = params.buildEncodedQuery()
        // The encoded query is appended after a second '?' that sits inside the page value, not
        // after the outer parameter list.
        return "demoapp://app.example/bifrost?appId=YOUR_APP_ID&appName=AppPHHbirdBaseMP&page=hbird/pages/release/release?$queryString"
    }

    /**
     * 获取 passengerCallback
     */
    fun getPassengerCallback(): ((PassengerOrderDetail) -> Unit)? = passengerCallback

    /**
     * 设置 passengerCallback
     */
    fun setPassengerCallback(callback: ((PassengerOrderDetail) -> Unit)?) {
        passengerCallback = callback
    }

    /**
     * 清除 cancelMsgCallback
     */
    fun clearCancelMsgCallback() {
        cancelMsgCallback = null
    }

    /**
     * 设置 cancelMsgCallback
     */
    fun setCancelMsgCallback(action: (ExpressOrderCancelMsg) -> Unit) {
        cancelMsgCallback = action
    }

    /**
     * 显示弹窗（通用）
     */
    private fun showDialog(activity: Activity, entity: ExpressOrderCancelDialogEntity) {
        // Handler() binds to the calling thread's Looper, so showDialog must run on a thread that
        // has one, such as the main thread. 300 ms after showing, the cached entity is erased
        // whether or not the dialog is still open, so the same cache is not shown twice.
        Handler().postDelayed({
            clearCachedEntity()
        }, 300)
        // Only drops the old reference and does not dismiss the earlier dialog. If one is still
        // open, it stays open untracked.
        dialogRef?.clear()
        val dialog = ExpressOrderCancelDialog.newInstance(entity)
        // Decided when the callback fires, not when the dialog is shown. The host is finished only
        // if an order page is on top at that moment.
        dialog.callback = {
            if (isOnOrderPage()) {
                activity.finish()
            }
        }

        dialog.setOnDismissListener {
            onDialogDismiss(entity, it)
        }

        // The cast throws ClassCastException for an activity that is not an AppCompatActivity.
        dialog.show((activity as AppCompatActivity).supportFragmentManager)
        dialogRef = WeakReference(dialog)
    }

    /**
     * 弹窗关闭时的处理
     */
    private fun onDialogDismiss(
        entity: ExpressOrderCancelDialogEntity,
        dialogInterface: DialogInterface
    ) {
        // Clears the cache again on dismiss, in case the dialog closes before the delayed clear in
        // showDialog runs.
        HitchSp.getExpressBizSp().cancelDialogData = ""
        if (entity.sysAutoJourneyGuid.isEmpty()) {
            // The message carries the orderGuid, or an empty string when it is null, together with
            // the entity's driverOrderDetail.
            cancelMsgCallback?.invoke(
                ExpressOrderCancelMsg(
                    entity.orderGuid ?: "",
                    entity.driverOrderDetail
                )
            )
        }
        // Clears the reference only if the dismissed dialog is still the tracked one. When an
        // older dialog closes after a newer one was shown, the newer reference survives.
        if (dialogRef?.get() == dialogInterface) {
            dialogRef?.clear()
        }
    }

    /**
     * 判断当前页面是否可以展示取消弹窗
     *
     * 栈顶为订单相关页面或首页时，只要求传入的 Activity 位于栈顶；
     * 其他页面还要求上次选中的 tab 类型为 6 且出行 tab 处于选中状态。
     */
    private fun isBlockedPage(activity: Activity): Boolean {
        // A null top activity becomes "". Since the passed activity's class name is never empty,
        // isOrderPage is then false and this method returns false.
        val topActivity = AppState.getInstance().topActivity ?: ""
        val expressActivity =
            ExpressServiceManager.getExpressBusinessService().getExpressActivityService().getExpressActivityClass().simpleName
        val hitchMatchDriverActivity = HitchMatchDriverActivity::class.java.simpleName
        val orderDetailDriverActivity = HitchOrderDetailDriverActivity::class.java.simpleName
        val driverPoolingActivity = HitchDriverPoolingActivity::class.java.simpleName
        val mainActivity = HitchMainActivityNew::class.java.simpleName

        val currTab = activity.javaClass.simpleName

        // Substring match rather than equality. For example, a class named HitchMainActivity would
        // also match a top entry containing HitchMainActivityNew.
        val isOrderPage = topActivity.contains(currTab)

        // Unlike isOnOrderPage, this list also includes HitchMainActivityNew. For these pages, the
        // only requirement is that the passed activity is on top.
        if (topActivity.contains(expressActivity)
            || topActivity.contains(hitchMatchDriverActivity)
            || topActivity.contains("SenderOrderActivity")
            || topActivity.contains(orderDetailDriverActivity)
            || topActivity.contains(driverPoolingActivity)
            || topActivity.contains(mainActivity)
        ) {
            return isOrderPage
        }

        // 获取上次选中的 tab
        val storedTab = SPHandle.getInstance(activity, "sp_tab_config").getInt("last_tab_type")

        // 检查当前是否在 travel tab
        val isInTravelTab = RegisterManager.getInstance().isTabChecked("travel")

        // For example, with another page on top that contains the activity's name, storedTab 6 and
        // the travel tab checked, this returns true. With storedTab 3, it returns false.
        return isOrderPage && storedTab == 6 && isInTravelTab
    }

    /**
     * 判断栈顶是否为订单相关页面
     */
    private fun isOnOrderPage(): Boolean {
        val topActivity = AppState.getInstance().topActivity ?: ""

        // HitchMainActivityNew is not in this list. When the home page is on top, neither the
        // dialog callback nor handleOrderCancel finishes the activity.
        return topActivity.contains(ExpressServiceManager.getExpressBusinessService().getExpressActivityService().getExpressActivityClass().simpleName)
                || topActivity.contains(HitchMatchDriverActivity::class.java.simpleName)
                || topActivity.contains("SenderOrderActivity")
                || topActivity.contains(HitchOrderDetailDriverActivity::class.java.simpleName)
                || topActivity.contains(HitchDriverPoolingActivity::class.java.simpleName)
    }

    /**
     * 关闭弹窗
     */
    fun dismissDialog() {
        // Does nothing when no dialog is tracked or the dialog has already been collected.
        dialogRef?.get()?.dismiss()
        dialogRef?.clear()
    }

    /**
     * 司机匹配逻辑
     */
    private fun driverMatch(activity: Activity, entity: ExpressOrderCancelDialogEntity) {
        // Without a system journey guid, there is nothing to query, so no loading indicator is
        // shown.
        if (entity.sysAutoJourneyGuid.isEmpty()) return

        if (activity is BaseActivity) activity.showLoading()
        // lifecycleScope cancels the request when the activity is destroyed. Activities that are
        // not FragmentActivity fall back to CoroutineSupport.
        val coroutineScope = (activity as? FragmentActivity)?.lifecycleScope
            ?: CoroutineSupport()
        // Captured before the request, because the screens started below may be on top by the time
        // it completes.
        val finishAfterNavigation = isOnOrderPage()

        coroutineScope.launch {
            val response = HitchDriverRepo.driverOrderDetail(
                entity.sysAutoJourneyGuid,
                entity.passengerOrderId.orEmpty()
            )
            // A destroyed activity skips navigation and toasts entirely.
            if (activity.isDestroyed) return@launch
            val orderDetail = response.data
            if (response.isSuccess && orderDetail != null) {
                if (activity is BaseActivity) activity.hideLoading()
                // Status -1 opens the driver order detail by passenger guid with 202. Any other
                // status starts a temporary match for the system journey.
                if (orderDetail.orderStatus == -1) {
                    HitchOrderDetailDriverActivity.startByPassengerGuid(
                        activity,
                        entity.passengerOrderId ?: "",
                        entity.driverOrderDetail?.driverJourneyGuid ?: "",
                        202
                    )
                } else {
                    HitchMatchDriverActivity.startTempMatch(activity,entity.sysAutoJourneyGuid,true)
                }
                if (finishAfterNavigation) {
                    activity.finish()
                }
            } else {
                // A missing data payload is treated the same as a failed response.
                if (activity is BaseActivity) activity.hideLoading()
                Toast.makeText(
                    activity,
                    R.string.hitch_cancel_order_dialog_query_msg_fail,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * 乘客匹配逻辑
     */
    private fun passengerMatch(activity: Activity, entity: ExpressOrderCancelDialogEntity) {
        // Unlike driverMatch, there is no guard for an empty sysAutoJourneyGuid, and the activity
        // is never finished here.
        if (activity is BaseActivity) activity.showLoading()
        val coroutineScope = (activity as? FragmentActivity)?.lifecycleScope
            ?: CoroutineSupport()

        coroutineScope.launch {
            val response =
                HitchPassengerRepo.getPassengerOrderDetail(entity.sysAutoJourneyGuid)
            if (activity.isDestroyed) return@launch
            if (
                response.isSuccess
                && response.data != null
            ) {
                if (activity is BaseActivity) activity.hideLoading()
                // If data is not a PassengerOrderDetail, the safe cast yields null, which is not
                // -1, so the sender-match branch runs.
                if ((response.data as? PassengerOrderDetail)?.status

                    == -1
                ) {
                    // If the router has no IExpressService, nothing opens and no message is shown,
                    // because loading has already been hidden.
                    HelloRouter.getService(IExpressService::class.java)
                        ?.startExpressOrderDetail(
                            entity.orderGuid ?: "",
                            "6"
                        )
                } else {
                    HelloRouter.getService(IExpressService::class.java)?.startExpressSenderMatch(
                        entity.sysAutoJourneyGuid
                    )
                }
            } else {
                if (activity is BaseActivity) activity.hideLoading()
                Toast.makeText(
                    activity,
                    R.string.hitch_cancel_order_dialog_query_msg_fail,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * 清除缓存的弹窗数据
     */
    private fun clearCachedEntity() {
        // Same key that onDialogDismiss clears; an empty string reads as nothing cached.
        val hitchSp = HitchSp.getExpressBizSp()
        hitchSp.cancelDialogData = ""
    }

    /**
     * 处理取消弹窗的后续跳转
     */
    fun handleOrderCancel(
        activity: Activity,
        entity: ExpressOrderCancelDialogEntity,
        autoMatch: Boolean = false
    ) {
        // Routing: businessType 2 with a guid uses driverMatch. Type 2 without a guid opens the
        // order detail (206) when pooling is enabled, otherwise republish with the stored
        // addresses. Any other type with a guid opens the driver list, and without one opens the
        // built URL.
        val hasSystemGuid = entity.sysAutoJourneyGuid.isNotEmpty()

        if (entity.businessType == 2) {
            if (hasSystemGuid) {
                driverMatch(activity, entity)
            } else {
                if (entity.driverEnablePooling) {
                    HitchOrderDetailDriverActivity.startByPassengerGuid(
                        activity,
                        entity.passengerOrderId ?: "",
                        entity.driverOrderDetail?.driverJourneyGuid ?: "",
                        206
                    )
                } else {
                    HitchPublishDriverActivity.startWithAddresses(
                        activity,
                        startAddress = HitchRouteAddr.toRouteAddress(entity.rePublishStartAddress),
                        endAddress = HitchRouteAddr.toRouteAddress(entity.rePublishEndAddress)
                    )
                }
            }
        } else {
            if (hasSystemGuid) {
                ExpressConstantConfig.openDriverList(
                    activity,
                    entity.sysAutoJourneyGuid
                )
            } else {
                val url = buildBifrostUrl(entity)
                ExpressConstantConfig.openUrl(activity, url)
            }
        }
        // Finishes after starting navigation, and only while an order page is on top; driver
        // matching finishes the activity itself once its request completes.
        if (isOnOrderPage() && !(entity.businessType == 2 && hasSystemGuid)) {
            activity.finish()
        }
    }

    /**
     * 从缓存显示取消弹窗
     *
     * @param activity 必须是 AppCompatActivity，用于展示弹窗
     */
    fun showDialogFromCache(activity: FragmentActivity, autoMatch: Int = 0) {
        // The cache is read on the calling thread, and only parsing moves to IO.
        val dialogData = HitchSp.getExpressBizSp().cancelDialogData
        // An empty or missing cache makes this a no-op.
        if (dialogData.isNullOrEmpty()) return

        val coroutineScope = activity.lifecycleScope

        coroutineScope.launch {

            // 在 IO 线程中解析
            val entity = withContext(Dispatchers.IO) {
                // A null parse result means no dialog is shown, and the cache is left as it is.
                JsonWrapper.fromJson(
                    dialogData,
                    ExpressOrderCancelDialogEntity::class.java
                )
            }

            if (entity != null) {
                // launchWhenCreated suspends until the lifecycle is at least CREATED before
                // showing. The cache is then cleared by showDialog's delayed clear.
                coroutineScope.launchWhenCreated {
                    showDialog(activity, entity)
                }
            }
        }
    }

    /**
     * 从缓存显示取消弹窗（挂起版本）
     */
    suspend fun showDialogFromCacheSuspend(activity: Activity, autoMatch: Int = 0) {
        // 在子线程中读取并解析缓存
        val entity = withContext(Dispatchers.IO) {
            // Both reading and parsing happen on IO here, unlike showDialogFromCache.
            val hitchSp = HitchSp.getExpressBizSp()
            val dialogData = hitchSp.cancelDialogData

            if (dialogData.isNullOrEmpty()) {
                null
            } else {
                JsonUtils.fromJson(
                    dialogData,
                    ExpressOrderCancelDialogEntity::class.java
                )
            }
        }

        // Resumes on the caller's dispatcher, so callers must be on the main thread for
        // showDialog's Handler and fragment transaction.
        entity?.let {
            showDialog(activity, it)
        }
    }

    /**
     * 乘客取消逻辑：缓存弹窗数据并发送平台消息
     */
    fun savePassengerCancelData(context: Context, orderDetail: PassengerOrderDetail) {
        // All four must hold. For example, status -1, blamed false, cancelType 2 and journeyType 2
        // is cached, while cancelType 1 caches nothing.
        if (orderDetail.status == -1
            && !orderDetail.blamed
            && orderDetail.cancelType != 1
            && orderDetail.journeyType == 2
        ) {
            val entity =
                ExpressOrderCancelDialogEntity.formatPassengerDetail(context, orderDetail)

            // Overwrites any earlier cached entity, so only the latest cancellation is pending.
            HitchSp.getExpressBizSp().cancelDialogData = JsonUtils.toJson(entity)
            HitchSp.getExpressBizSp().cancelDialogOriginalData = JsonUtils.toJson(orderDetail)

            // 如果应用在前台显示，发送平台消息通知
            if (!AppState.getInstance().isBackGround) {
                // If HomepageMessageQueue is not registered, the message is silently skipped.
                HelloRouter.getService(HomepageMessageQueue::class.java)
                    ?.addMessage(ExpressPlatformCancelMessage())
            }
        }
    }

    /**
     * 乘客取消弹框逻辑：根据状态显示取消弹框
     */
    fun showPassengerCancelDialog(
        activity: Activity,
        orderDetail: PassengerOrderDetail,
        autoMatch: Int = 0
    ) {
        // Unlike savePassengerCancelData, journeyType is not checked here.
        if (isBlockedPage(activity)
            && !AppState.getInstance().isBackGround
            && orderDetail.status == -1
            && !orderDetail.blamed
            && orderDetail.cancelType != 1
        ) {

            val entity =
                ExpressOrderCancelDialogEntity.formatPassengerDetail(activity, orderDetail)

            showDialog(activity, entity)
        }
    }

    /**
     * 司机取消弹框逻辑：根据状态显示取消弹框
     */
    fun showDriverCancelDialogs(
        activity: Activity,
        orderDetail: DriverOrderDetail,
        autoMatch: Int = 0
    ) {
        if (isBlockedPage(activity)
            && !AppState.getInstance().isBackGround
        ) {
            // An empty list shows nothing.
            val paxJourneys = orderDetail.paxJourneys
            if (paxJourneys.isEmpty()) return

            for (journey in paxJourneys) {
                // Drivers exclude cancelType 3, whereas passengers exclude cancelType 1.
                if (journey.orderStatus == -1
                    && !journey.blamed
                    && journey.cancelType != 3
                    && journey.journeyType == 2
                ) {
                    val entity =
                        ExpressOrderCancelDialogEntity.formatDriverDetail(
                            activity,
                            orderDetail,
                            journey
                        )

                    // Each matching journey shows its own dialog. With two matches, both are
                    // shown, but only the last stays in dialogRef.
                    showDialog(activity, entity)
                }
            }
        }
    }

    /**
     * 司机取消逻辑：遍历 paxJourneys 缓存弹窗数据并发送平台消息
     */
    suspend fun saveDriverCancelData(context: Context, orderDetail: DriverOrderDetail) {

        // With no passenger journeys, nothing is cached and no message is sent.
        if (orderDetail.paxJourneys.isEmpty()) return

        for (journey in orderDetail.paxJourneys) {

            if (journey.orderStatus == -1
                && !journey.blamed
                && journey.cancelType != 3
                && journey.journeyType == 2
            ) {
                val entity =
                    ExpressOrderCancelDialogEntity.formatDriverDetail(
                        context,
                        orderDetail,
                        journey
                    )

                val expressBizSp = HitchSp.getExpressBizSp()

                // 在后台线程中序列化
                val dialogData = withContext(Dispatchers.IO) {
                    // A null serialization result is stored as "", which later reads as nothing
                    // cached.
                    JsonWrapper.toJson(entity) ?: ""
                }

                // Each matching journey overwrites the previous one. With two matches, the cache
                // holds the second, and two messages are queued in the foreground.
                expressBizSp.cancelDialogData = dialogData

                if (!AppState.getInstance().isBackGround) {
                    HelloRouter.getService(HomepageMessageQueue::class.java)
                        ?.addMessage(ExpressPlatformCancelMessage())
                }
            }
        }
    }

}
