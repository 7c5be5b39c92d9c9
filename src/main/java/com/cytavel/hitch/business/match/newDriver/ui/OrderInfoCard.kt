/*
 * Drives the driver-side order info card, which shows the route summary, the auto-take-order and
 * order-trusteeship entries and the modify-route entry, and routes each tap to a dialog, settings
 * page or router page. The card attaches to its activity through AssociateActivity and shares
 * three activity-scoped view models with other components. OrderInfoVM is the main state holder:
 * its single events switch the entries' visibility, and the dialogs' confirm callbacks pass open,
 * modify or close requests back into it. Each auto-take and trusteeship tap first goes through
 * needsNoticeDialog. When that check is true, the tap only posts ShowNoticeDialogAction to
 * HitchMatchDriverVM. The onCreate method registers EventBus, observers and listeners, onDestroy
 * unregisters EventBus, and bindRouteInfo is called from outside to fill in the route text.
 */
package com.cytavel.hitch.business.match.newDriver.ui

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.newDriver.ui.action.BottomNoticeUIAction
import com.cytavel.hitch.business.match.newDriver.ui.action.HitchMatchDriverUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.OrderInfoUISingleEvent
import com.cytavel.hitch.business.match.newDriver.viewmodel.BottomNoticeVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.HitchMatchDriverVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderInfoVM
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.order.details.HitchAutoTakeOrderSettingsActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.business.widget.loading.HitchLoadingIndicatorView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.slideVertically
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.utils.truncateWithEllipsis
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils
import com.cytavel.vehiclemap.util.getApp
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * 拼车订单信息卡片：自动抢单、订单托管与修改行程入口。
 */
class OrderInfoCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Scoped to the activity, so it is the same OrderInfoVM instance that other components get
     * through ViewModelProviders.of(activity); it holds the order, driver, auto-receive and
     * trusteeship state read throughout this card.
     */
    private val orderInfoVm by lazy {
        ViewModelProviders.of(activity).get(OrderInfoVM::class.java)
    }

    /**
     * Used here only to post ShowNoticeDialogAction when needsNoticeDialog blocks an auto-take or
     * trusteeship tap.
     */
    private val hitchMatchDriverVm by lazy {
        ViewModelProviders.of(activity).get(HitchMatchDriverVM::class.java)
    }

    /**
     * Receives ShowAutoReceiveFollowWechatAction when an OpenAutoReceiveOrderEvent arrives with
     * isOpen set.
     */
    private val bottomNoticeVm by lazy {
        ViewModelProviders.of(activity).get(BottomNoticeVM::class.java)
    }

    /**
     * These four values are read from shared preferences on first access and then cached by lazy,
     * so a later change to the stored values is not seen by this card instance; auditStatus falls
     * back to -1 when nothing is stored.
     */
    private val auditStatus by lazy { HitchSPConfig.getInstance(requireActivity()).getInt(HitchSPConfig.driverAuthStatusKey, -1) }
    private val auditType by lazy { HitchSPConfig.getInstance(requireActivity()).getInt(HitchSPConfig.driverAuthTypeKey, 0) }
    private val driverType by lazy { HitchSPConfig.getInstance(requireActivity()).getInt(HitchSPConfig.driverDriverTypeKey, 0) }
    /**
     * Defaults to true, so with no stored value the second clause of needsNoticeDialog can never
     * be true.
     */
    private val newDriver by lazy { HitchSPConfig.getInstance(requireActivity()).getBoolean(HitchSPConfig.driverNewDriverKey, true) }

    /**
     * Returns true when auditStatus is 2, or when auditStatus is not 1 and the driver fields match
     * (driverType 1, auditType 3, newDriver false); for example -1, 1, 3, false gives true, while
     * the all-default values -1, 0, 0, true give false.
     */
    private fun needsNoticeDialog(): Boolean {
        return 2 == auditStatus ||
            (1 != auditStatus &&
                driverType == 1 &&
                auditType == 3 &&
                !newDriver)
    }

    /**
     * 更新托管相关视图与提示
     */
    private fun updateTrusteeshipViews(auditStatus: Int, isVisible: Boolean) {
        // The auditStatus parameter (event.result) shadows the cached property of the same name,
        // and the when uses the parameter; any value other than -1, 0, 1 or 2 leaves every view
        // unchanged.
        when (auditStatus) {
            -1 -> {
                // Status -1 hides the whole auto-take row and every child that the other branches
                // might have shown.
                ui.findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeGone()
                ui.findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeGone()
                ui.findViewById<ImageView>(R.id.ivWarning)?.makeGone()
                ui.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeGone()
                ui.findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.makeGone()
            }
            // Statuses 0 and 2 show the plain auto-take entry and hide the trusteeship entry and
            // warning icon; the second spinner follows isVisible (the event's hasOpen flag).
            0, 2 -> {
                ui.findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeVisible()
                ui.findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeGone()
                ui.findViewById<ImageView>(R.id.ivWarning)?.makeGone()
                ui.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeVisible()
                ui.findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisibleOrGone(isVisible)
            }
            // Status 1 is the trusteeship layout: the trusteeship entry and warning icon are
            // shown, and the plain entry tvAutoTakeOrder2 is hidden.
            1 -> {
                ui.findViewById<TextView>(R.id.tvOrderTrusteeship)?.text = if (isVisible) {
                    ""
                } else {
                    ""
                }
                ui.findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeVisible()
                ui.findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeVisible()
                ui.findViewById<ImageView>(R.id.ivWarning)?.makeVisible()
                ui.findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisibleOrGone(isVisible)
                ui.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeGone()

                // Fires an exposure event each time this branch runs; isTrusteeship is "1" only
                // when trusteeshipConfig.type is 1, and "0" both for other types and when the
                // config is null.
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EDIT_TRUSTEESHIP,
                    "isTrusteeship" to if (orderInfoVm.trusteeshipConfig?.type == 1) "1"
                    else
                        "0",
                    "driv_journey_guid" to orderInfoVm.journeyGuid
                )
            }
        }
    }

    /**
     * 设置更新自动抢单视图的状态
     */
    private fun updateAutoTakeOrderViews(isVisible: Boolean, isLoading: Boolean) {
        // The isLoading flag (hasSetAutoTake from the event) picks which of the two string
        // resources becomes the label, and the same label is reused for tvAutoTakeOrder2 below.
        val tips = if (isLoading) {
            requireActivity().getString(R.string.hitch_auto_snatching_orders)
        } else {
            requireActivity().getString(R.string.hitch_auto_snatch_orders)
        }
        // The top-level tvAutoTakeOrder visibility depends only on isVisible and is applied
        // regardless of the order status branch below.
        ui.findViewById<TextView>(R.id.tvAutoTakeOrder)?.setVisibleOrGone(isVisible)
        ui.findViewById<HitchLoadingIndicatorView>(R.id.loadingView)?.setVisibleOrGone(isLoading)
        ui.findViewById<TextView>(R.id.tvAutoTakeOrder)?.text = tips
        // Here the status comes from resolveOrderStatus() rather than from the event, and the
        // branches mirror updateTrusteeshipViews; an unlisted status leaves the row as it was.
        when (orderInfoVm.resolveOrderStatus()) {
            -1 -> {
                ui.findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeGone()
                ui.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeGone()
                ui.findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.makeGone()
                ui.findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeGone()
                ui.findViewById<ImageView>(R.id.ivWarning)?.makeGone()
            }
            // Only this branch writes the label into tvAutoTakeOrder2, because the other branches
            // hide that view.
            0, 2 -> {
                ui.findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeVisible()
                ui.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeVisible()
                ui.findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisibleOrGone(isLoading)
                ui.findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeGone()
                ui.findViewById<ImageView>(R.id.ivWarning)?.makeGone()
                ui.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.text = tips
            }
            // Status 1 keeps the trusteeship entry and warning icon visible, so an auto-take
            // update does not undo the layout set by updateTrusteeshipViews.
            1 -> {
                ui.findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeVisible()
                ui.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeGone()
                ui.findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisibleOrGone(isLoading)
                ui.findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeVisible()
                ui.findViewById<ImageView>(R.id.ivWarning)?.makeVisible()
            }
        }
    }

    /**
     * 自动抢单埋点（常用路线）
     */
    private fun trackAutoReceiveEvent(param: AutoReceiveCondition) {
        // 埋点
        val event = when (param.function) {
            // Function 2 maps to the common-address open event and 3 to the modify event; every
            // other value, including the close value 4 used by the dialogs, maps to the close
            // event.
            2 -> {
                HitchClickUbtLogValues.CLICK_DRIVER_COMMON_ADDRESS_OPEN_AUTO_RECEIVE
            }
            3 -> {
                HitchClickUbtLogValues.CLICK_DRIVER_COMMON_ADDRESS_MODIFY_AUTO_RECEIVE
            }
            else -> HitchClickUbtLogValues.CLICK_DRIVER_COMMON_ADDRESS_CLOSE_AUTO_RECEIVE
        }
        // The map is serialized to JSON as flagValue; for example, a hitchRate of 80 is sent as
        // "80%", and IsCrossCity is always "0" for common-route settings.
        HitchUbt.onEvent(
            requireActivity(), event,
            "flagType" to "",
            "flagValue" to HashMap<String, Any?>().apply {
                put("HitchRate", "${param.hitchRate}%")
                put("Seat", param.seatCount)
                put("AcceptTime", param.acceptTime)
                put("AcceptWeekDay", param.weeks.toString())
                put("IsCrossCity", "0")
                put("PhoneCall", param.phoneNotice)
            }.toJson()
        )
    }
    /**
     * 自动抢单埋点（匹配相关）
     *
     * @param param 抢单条件
     * @param isCrossCity 是否跨城
     */
    private fun trackMatchAutoReceiveEvent(param: AutoReceiveCondition, isCrossCity: Boolean) {
        // 埋点
        val event = when (param.function) {
            // The mapping is the same as in trackAutoReceiveEvent but uses the match-page event
            // constants.
            2 -> {
                HitchClickUbtLogValues.CLICK_DRIVER_MATCH_OPEN_AUTO_RECEIVE
            }
            3 -> {
                HitchClickUbtLogValues.CLICK_DRIVER_MATCH_MODIFY_AUTO_RECEIVE
            }
            else -> HitchClickUbtLogValues.CLICK_DRIVER_MATCH_CLOSE_AUTO_RECEIVE
        }

        // Unlike the common-route event, IsCrossCity comes from the argument and no AcceptWeekDay
        // is sent.
        HitchUbt.onEvent(
            requireActivity(), event,
            "flagType" to "",
            "flagValue" to HashMap<String, Any?>().apply {
                put("HitchRate", "${param.hitchRate}%")
                put("Seat", param.seatCount)
                put("AcceptTime", param.acceptTime)
                put("IsCrossCity", if (isCrossCity) "1" else "0")
                put("PhoneCall", param.phoneNotice)
            }.toJson()
        )
    }

    /**
     * 绑定行程信息到卡片。
     */
    fun bindRouteInfo(startAddress: String, endAddress: String, date: String, passengerCount: Int) {
        // The working copies start/end are what get displayed; only the case where both addresses
        // exceed 8 characters shortens them in code.
        var start = startAddress
        var end = endAddress
        // When both addresses are long, both are cut to 8 characters with an ellipsis and the
        // start view gets unlimited width, because the shortened texts are expected to fit side by
        // side.
        if (startAddress.length > 8 && endAddress.length > 8) {
            start = startAddress.truncateWithEllipsis(8)
            end = endAddress.truncateWithEllipsis(8)
            ui.findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        } else {
            // Reached only when the start address is long and the end address is at most 8
            // characters; the start view is capped to the container width minus the measured end
            // text and a 42dp allowance, e.g. 1000px − 300px − 126px (42dp at density 3) = 574px.
            if (startAddress.length > 8) {
                // 容器总宽度
                val totalWidth = ui.findViewById<LinearLayout>(R.id.llAddress)?.width ?: 0
                // 目的地实际展示宽度
                val viewWidth = ui.findViewById<TextView>(R.id.tvEndAddress2)?.paint?.measureText(endAddress)?.toInt() ?: 0
                // 动态设置起点最大宽度
                val startViewMaxWidth = totalWidth - viewWidth - DeviceUtil.dp2px(requireActivity(), 42f)
                // Before layout, the container width reads as 0, which makes the result negative,
                // so the previous maxWidth is kept instead of being set to a non-positive value.
                if (startViewMaxWidth > 0) {
                    ui.findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = startViewMaxWidth
                }
            } else {
                // The start address is at most 8 characters, so it needs no cap; a long end
                // address is then shown in full and left to the layout.
                ui.findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
            }
        }

        // An empty address does not clear the previously shown text; the parameters are non-null
        // Strings, so this check only tests for emptiness.
        if (!start.isNullOrEmpty()) {
            ui.findViewById<TextView>(R.id.tvStartAddress2)?.text = start
        }
        if (!end.isNullOrEmpty()) {
            ui.findViewById<TextView>(R.id.tvEndAddress2)?.text = end
        }
        // The date must match "yyyy-MM-dd HH:mm"; any exception from parsing or formatting is
        // swallowed, and tvDate2 keeps its previous text.
        try {
            ui.findViewById<TextView>(R.id.tvDate2)?.text = HitchDateUtils.formatMillisWithPattern(
                HitchDateUtils.parseDateTime(date, "yyyy-MM-dd HH:mm").millis
            )
        } catch (e: Exception) {
        }

        // A count of zero or less leaves the passenger text untouched.
        if (passengerCount > 0) {
            ui.findViewById<TextView>(R.id.tvPeopleCount2)?.text = requireActivity().getString(R.string.hitch_passenger_count, passengerCount)
        }
    }

    /**
     * 初始化事件观察者
     */
    private fun initEventObserver() {
        // Each single event from OrderInfoVM is handled once and dispatched to the matching view
        // update; event types not listed fall into the empty else branch.
        observeSingleEvent(orderInfoVm) { event: OrderInfoUISingleEvent ->
            when (event) {
                is OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent -> {
                    updateTrusteeshipViews(event.result, event.hasOpen)
                }
                is OrderInfoUISingleEvent.ShowAutoTakingOrderBtnEvent -> {
                    updateAutoTakeOrderViews(event.showAutoTakingOrderBtn, event.hasSetAutoTake)
                }
                is OrderInfoUISingleEvent.ToastEvent -> {
                    (activity as? HitchBaseActivity)?.showMessage(event.msg)
                }

                is OrderInfoUISingleEvent.OpenAutoReceiveOrderEvent -> {
                    // Only an enabled auto-receive triggers the follow prompt in the bottom
                    // notice; a false flag does nothing here.
                    val isPhoneNotice = event.isOpen
                    if (isPhoneNotice) {
                        bottomNoticeVm.submitAction(BottomNoticeUIAction.ShowAutoReceiveFollowWechatAction)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 初始化监听器
     */
    private fun initListeners() {
        // 关闭通知提示
        ui.findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener {
            // The click listeners only forward to the private handlers below, which keep the
            // gating and tracking logic.
            this.closeNotificationTip(it)
        }

        // 跳转系统设置
        ui.findViewById<TextView>(R.id.tvOpen).setOnClickListener { v ->
            this.openSystemSettings(v)
        }

        // The common-route entry opens the common-route dialog, while both tvAutoTakeOrder and
        // tvAutoTakeOrder2 below lead to openAutoTakeOrderDialog.
        ui.findViewById<TextView>(R.id.tvCommonAutoTakeOrder).setOnClickListener { v ->
            this.onCommonAutoTakeOrderClick(v)
        }

        ui.findViewById<TextView>(R.id.tvAutoTakeOrder).setOnClickListener { v ->
            this.onAutoTakeOrderClick(v)
        }

        ui.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.setOnClickListener { v ->
            this.onAutoTakeOrder2Click(v)
        }

        ui.findViewById<TextView>(R.id.tvOrderTrusteeship)?.setOnClickListener { v ->
            this.onOrderTrusteeshipClick(v)
        }

        ui.findViewById<ConstraintLayout>(R.id.llWarning)?.setOnClickListener { v ->
            this.onWarningClick(v)
        }

        // 修改行程
        ui.findViewById<LinearLayout>(R.id.llModifyOrder)?.setOnClickListener { v ->
            this.onModifyOrderClick(v)
        }
    }

    /**
     * Slides the notification tip container with an 800 ms duration.
     */
    private fun closeNotificationTip(view: View) {
        ui.findViewById<LinearLayout>(R.id.llNotificationTip).slideVertically(800L, false)
    }

    /**
     * Opens the system notification settings for the app.
     */
    private fun openSystemSettings(view: View) {
        SystemUtils.openNotificationSettings(requireActivity())
    }

    /**
     * Like the other gated handlers, the click is wrapped in runNoQuickClick, and
     * needsNoticeDialog is checked on each tap, so a blocked driver sees the notice instead of the
     * dialog.
     */
    private fun onCommonAutoTakeOrderClick(view: View) {
        runNoQuickClick {
            val auditStatusRet = needsNoticeDialog()
            if (auditStatusRet)
                hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.ShowNoticeDialogAction)
            else
                openAutoReceiveDialog()
        }
    }

    /**
     * Shares its gate and destination with onAutoTakeOrder2Click, so the top button and the in-row
     * entry behave the same.
     */
    private fun onAutoTakeOrderClick(view: View) {
        runNoQuickClick {
            val auditStatusRet = needsNoticeDialog()
            if (auditStatusRet)
                hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.ShowNoticeDialogAction)
            else
                openAutoTakeOrderDialog()
        }
    }

    private fun onAutoTakeOrder2Click(view: View) {
        runNoQuickClick {
            val auditStatusRet = needsNoticeDialog()
            if (auditStatusRet)
                hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.ShowNoticeDialogAction)
            else
                openAutoTakeOrderDialog()
        }
    }

    /**
     * The edit-trusteeship click is tracked only when the gate passes, and it is recorded before
     * the dialog opens.
     */
    private fun onOrderTrusteeshipClick(view: View) {
        runNoQuickClick {
            val auditStatusRet = needsNoticeDialog()
            if (auditStatusRet) {
                hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.ShowNoticeDialogAction)
            } else {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_EDIT_TRUSTEESHIP,
                    "isTrusteeship" to if (orderInfoVm.trusteeshipConfig?.type == 1) "1" else "0",
                    "driv_journey_guid" to orderInfoVm.journeyGuid
                )
                openOrderTrusteeshipDialog()
            }
        }
    }

    /**
     * The bubble shows only while ivWarning is visible (the status 1 layouts) and the pre-passive
     * response carries non-empty bubble text.
     */
    private fun onWarningClick(view: View) {
        runNoQuickClick {
            val warning = ui.findViewById<ImageView>(R.id.ivWarning)
            if (warning != null && warning.isVisible) {
                val bubble = orderInfoVm.prePassiveResponse?.bubble
                if (!bubble.isNullOrEmpty())
                    HitchPopupWindow.showOrderTrusteeshipTip(
                        requireActivity(),
                        ui.findViewById<ConstraintLayout>(R.id.llWarning),
                        bubble
                    )
            }
        }
    }

    /**
     * This handler is not wrapped in runNoQuickClick, unlike the other entry handlers.
     */
    private fun onModifyOrderClick(view: View) {
        // 存在议价中的乘客订单时不可修改行程
        val isInterrupted = HitchDriverDiscussFareManager.bargainListLiveData.value?.driverBargainOrderList?.any {
            // Blocks the change when a bargain order for this journey has any passenger bargain
            // with status 2; a null bargain list or null passenger list counts as not blocked.
            it.driverJourneyGuid == orderInfoVm.journeyGuid && it.paxBargainOrderList?.map { item -> item.bargainStatus }?.contains(
                2
            ) == true
        } ?: false
        if (isInterrupted) {
            HMUIToast.toast(activity, "")
        } else {
            // Trusteeship type 1 blocks route changes even when no bargain is in progress.
            if (orderInfoVm.trusteeshipConfig?.type == 1) {
                // 已开启订单托管时不可修改行程
                HMUIToast.toast(
                    activity,
                    requireActivity().getString(R.string.hitch_stop_order_trusteeship_to_modify)
                )
            } else {
                // The publish page opens before the click is tracked, and only after both checks
                // above have passed.
                openModifyRoute()
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_ALTER_JOURNEY,
                    "driver_journey_guid" to (orderInfoVm.journeyGuid)
                )
            }
        }
    }

    /**
     * Prefills a HitchRoute from the current order; a missing start time becomes "" and a missing
     * passenger number becomes 0, and the journey guid marks the publish page as modifying this
     * order instead of recreating it.
     */
    private fun openModifyRoute() {
        val context = requireActivity()
        HitchPublishDriverActivity.start(
            context = context,
            hitchRoute = HitchRoute().apply {
                this.startTimeStamp = orderInfoVm.orderList?.startTime ?: ""
                this.passengerCount = orderInfoVm.orderList?.passengerNumber ?: 0
                this.startAddress = HitchRouteAddr.toRouteAddress(orderInfoVm.startAddr)
                this.endAddress = HitchRouteAddr.toRouteAddress(orderInfoVm.endAddr)
            },
            isRecreateOrder = false,
            requestCode = 101,
            pubSource = "24",
            modifyDriverOrderGuId = orderInfoVm.journeyGuid
        )
    }

    /**
     * 订单托管设置弹窗
     */
    private fun openOrderTrusteeshipDialog() {
        // The dialog gets mode 2, the current trusteeship config and the start time as a DateTime
        // from a millisecond string, which falls back to 0L when missing.
        val autoReceiveOrderDialog = OrderTrusteeshipDialog.newInstance(2, orderInfoVm.trusteeshipConfig, DateTime(orderInfoVm.orderList?.startTime.toLongOrDefault(0L)))
        autoReceiveOrderDialog.ubtParams = mapOf("driv_journey_guid" to orderInfoVm.journeyGuid)
        autoReceiveOrderDialog.setOnConfirmClickListener(object : OrderTrusteeshipDialog.OnConfirmClickListener {
            override fun onConfirmClick(param: OrderTrusteeshipCondition, dialog: OrderTrusteeshipDialog, callback: OrderTrusteeshipDialog.LoadingStatusCallback) {
                // The function value from the dialog selects the VM call: 2 opens, 3 modifies and
                // 4 closes trusteeship, each with the dialog and its loading callback; any other
                // value does nothing.
                when (param.function) {
                    2 -> {
                        orderInfoVm.openOrderTrusteeship(requireActivity(), param, dialog, callback)
                    }
                    3 -> {
                        orderInfoVm.modifyOrderTrusteeship(requireActivity(), param, dialog, callback)
                    }
                    4 -> {
                        orderInfoVm.closeOrderTrusteeship(dialog, callback)
                    }
                    else -> {
                    }
                }
            }
        })

        autoReceiveOrderDialog.show(fm)
    }

    /**
     * Picks one of three paths in order: the router page when the detail asks for the new page,
     * the settings activity when the order status is 2, and otherwise the in-place dialog.
     */
    private fun openAutoTakeOrderDialog() {
        val detail = orderInfoVm.autoReceiveDetail
        val isNewPage = detail != null && detail.isNewPage
        if (isNewPage) {
            val activity = requireActivity() as? Activity
            if (activity != null) {
                // The route distance needs a suspending ETA query, so the page opens inside
                // lifecycleScope; coordinates that are missing or unparsable become 0.0.
                lifecycleScope.launch {
                    val pair = MapUtils.queryDrivePathEta(
                        getApp(),
                        VehicleLatLng(
                            orderInfoVm.driverInfo?.driverStartPos?.lat?.toDoubleOrNull() ?: 0.0,
                            orderInfoVm.driverInfo?.driverStartPos?.lon?.toDoubleOrNull() ?: 0.0
                        ),
                        VehicleLatLng(
                            orderInfoVm.driverInfo?.driverEndPos?.lat?.toDoubleOrNull() ?: 0.0,
                            orderInfoVm.driverInfo?.driverEndPos?.lon?.toDoubleOrNull() ?: 0.0
                        ),
                        ""
                    )
                    // hasCrossCity is true whenever the two city codes differ, including when only
                    // one is null; freeSeatCount defaults to 4 and distance defaults to 0 when the
                    // query returns no pair.
                    val url = StringBuilder()
                        .append("cytavel://cytavel.com/AutoReceiveOrderPage?type=1&driverJourneyGuid=")
                        .append(orderInfoVm.driverInfo?.driverGuid)
                        .append("&hasCrossCity=")
                        .append(orderInfoVm.driverInfo?.driverStartPos?.cityCode != orderInfoVm.driverInfo?.driverEndPos?.cityCode)
                        .append("&freeSeatCount=")
                        .append(orderInfoVm.orderList?.freeSeat ?: 4)
                        .append("&distance=")
                        .append(pair?.first ?: 0f)
                        .append("&pageSource=1&receiveOpen=")
                        .append(orderInfoVm.autoReceiveDetail?.hasReceiveOpen ?: false)
                        .append("&orderStartTime=")
                        .append(orderInfoVm.orderList?.startTime ?: "")
                        .toString()
                    HelloRouter.build(activity, url).start()
                }
            }

            // Returns so the new-page path never also opens the settings activity or the dialog.
            return
        }
        if (orderInfoVm.resolveOrderStatus() == 2) {
            // Mutates the VM's autoReceiveDetail in place; when auto-receive is not yet open,
            // phoneNotice becomes "1" only for phoneNoticeFlag 1, and "0" otherwise.
            orderInfoVm.autoReceiveDetail?.apply {
                orderStartTime = HitchDateUtils.formatRelativeDateString(orderInfoVm.orderList?.startTime ?: "")
                orderStartDate = orderInfoVm.orderList?.startTime?.takeIf { it.isNotEmpty() }?.let { DateTime(it.toLongOrDefault(0L)) }
                driverMaxSeatCount = orderInfoVm.orderList?.freeSeat ?: 0
                if (!hasReceiveOpen) {
                    phoneNotice = if (phoneNoticeFlag != 1) "0" else "1"
                }
            }
            lifecycleScope.launch {
                val pair = MapUtils.queryDrivePathEta(
                    getApp(),
                    VehicleLatLng(
                        orderInfoVm.driverInfo?.driverStartPos?.lat?.toDoubleOrNull() ?: 0.0,
                        orderInfoVm.driverInfo?.driverStartPos?.lon?.toDoubleOrNull() ?: 0.0
                    ),
                    VehicleLatLng(
                        orderInfoVm.driverInfo?.driverEndPos?.lat?.toDoubleOrNull() ?: 0.0,
                        orderInfoVm.driverInfo?.driverEndPos?.lon?.toDoubleOrNull() ?: 0.0
                    ),
                    ""
                )
                // The activity is resolved after the suspending query, so the settings page opens
                // only if requireActivity still yields an Activity at that point.
                val activity = requireActivity() as? Activity
                if (activity != null) {
                    val autoReceiveDetail = orderInfoVm.autoReceiveDetail
                    val journeyGuid = orderInfoVm.journeyGuid
                    val isCrossCity = orderInfoVm.driverInfo?.driverStartPos?.cityCode != orderInfoVm.driverInfo?.driverEndPos?.cityCode
                    // 距离由米换算为公里
                    val distance = String.format("", (pair?.first ?: 0f) / 1000)
                    HitchAutoTakeOrderSettingsActivity.start(
                        activity,
                        autoReceiveDetail,
                        isCrossCity,
                        journeyGuid,
                        "",
                        1,
                        distance
                    )
                }
            }
            // Returns so the status 2 path never falls through to the dialog.
            return
        }

        // isOpen is captured before the dialog opens, so the dismiss tracking reports the state at
        // opening time, not any change made by confirming.
        val isOpen = orderInfoVm.autoReceiveDetail?.hasReceiveOpen == true
        val startCityCode = orderInfoVm.driverInfo?.driverStartPos?.cityCode
        val endCityCode = orderInfoVm.driverInfo?.driverEndPos?.cityCode
        val isCrossCity = startCityCode != endCityCode
        // The apply call edits the same object that orderInfoVm.autoReceiveDetail holds, so the
        // prefilled fields stay on the VM after the dialog closes; dialogDetail is null when there
        // is no detail.
        val dialogDetail = orderInfoVm.autoReceiveDetail?.apply {
            orderStartTime = HitchDateUtils.formatRelativeDateString(orderInfoVm.orderList?.startTime ?: "")
            orderStartDate = orderInfoVm.orderList?.startTime?.takeIf { it.isNotEmpty() }?.let { DateTime(it.toLongOrDefault(0L)) }
            driverMaxSeatCount = orderInfoVm.orderList?.freeSeat ?: 0
            if (!hasReceiveOpen) {
                phoneNotice = if (phoneNoticeFlag != 1) "0" else "1"
            }
        }
        // Mode 2 with the computed cross-city flag, unlike the common-route dialog, which uses
        // mode 3 and false.
        val autoReceiveOrderDialog = AutoTakeOrderDialog.newInstance(2, isCrossCity, dialogDetail)
            .setOnConfirmClickListener(object : AutoTakeOrderDialog.OnConfirmClickListener {
                override fun onConfirmClick(param: AutoReceiveCondition, dialog: AutoTakeOrderDialog, callback: AutoTakeOrderDialog.LoadingStatusCallback) {
                    when (param.function) {
                        2 -> {
                            orderInfoVm.openAutoTakeOrder(requireActivity(), param, dialog, callback)
                        }
                        3 -> {
                            orderInfoVm.modifyAutoTakeOrder(requireActivity(), param, dialog, callback)
                        }
                        4 -> {
                            orderInfoVm.closeAutoTakeOrder(dialog, callback)
                            // Only the close path sends the close-auto-reply click, built from the
                            // confirmed conditions.
                            HitchUbt.trackClickHash(
                                HitchClickUbtLogValues.CLICK_DRIVER_CLOSE_AUTO_REPLY,
                                orderInfoVm.buildAutoReceiveParams(param)
                            )
                        }
                        else -> {
                        }
                    }
                    // Runs after every confirm, including unknown function values, storing the
                    // chosen hitchRate under the match-page key before tracking.
                    HitchSPConfig.getInstance(requireActivity()).putInt(
                        "key_driver_auto_snatch_order_progress",
                        param.hitchRate
                    )
                    trackMatchAutoReceiveEvent(param, isCrossCity)
                }
            })
        // Records page-out with the open state captured before the dialog was shown.
        autoReceiveOrderDialog.setOnDismissListener {
            trackAutoReplyDialogOut(isOpen, it)
        }
        // The click and page events are tracked right after show is called, whether or not the
        // user confirms.
        autoReceiveOrderDialog.show(fm)
        val orderTag = orderInfoVm.orderTag
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_AUTO_REPLY,
            "source" to orderTag,
            "driv_journey_guid" to (orderInfoVm.journeyGuid)
        )
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIVER_AUTO_REPLY_DIALOG)
    }

    /**
     * 常用路线自动抢单弹窗
     */
    private fun openAutoReceiveDialog() {
        // 添加埋点
        val autoReceiveDetail = orderInfoVm.autoReceiveDetail
        // A missing detail counts as not open, which selects the plain auto-receive event rather
        // than the receiving one.
        val isOpen = autoReceiveDetail?.hasReceiveOpen ?: false
        val event = if (isOpen)
            HitchClickUbtLogValues.CLICK_DRIVER_COMMON_ADDRESS_AUTO_RECEIVING
        else
            HitchClickUbtLogValues.CLICK_DRIVER_COMMON_ADDRESS_AUTO_RECEIVE
        HitchUbt.onEvent(
            requireActivity(), event,
            "flagType" to "",
            "flagValue" to ""
        )
        // When not yet open, phoneNotice is derived from phoneNoticeFlag the same way as in the
        // match dialog: "1" for flag 1, "0" otherwise.
        val dialogDetail = orderInfoVm.autoReceiveDetail?.apply {
            if (!hasReceiveOpen) {
                phoneNotice = if (phoneNoticeFlag == 1) "1" else "0"
            }
        }
        // Mode 3 with cross-city fixed to false, because common-route settings carry no start and
        // end cities here.
        val autoReceiveOrderDialog = AutoTakeOrderDialog.newInstance(3, false, dialogDetail)
            .setOnConfirmClickListener(object : AutoTakeOrderDialog.OnConfirmClickListener {
                override fun onConfirmClick(param: AutoReceiveCondition, dialog: AutoTakeOrderDialog, callback: AutoTakeOrderDialog.LoadingStatusCallback) {
                    when (param.function) {
                        2 -> {
                            orderInfoVm.openAutoTakeOrder(requireActivity(), param, dialog, callback)
                        }
                        3 -> {
                            orderInfoVm.modifyAutoTakeOrder(requireActivity(), param, dialog, callback)
                        }
                        4 -> {
                            orderInfoVm.closeAutoTakeOrder(dialog, callback)
                            HitchUbt.trackClickHash(
                                HitchClickUbtLogValues.CLICK_DRIVER_CLOSE_AUTO_REPLY,
                                orderInfoVm.buildAutoReceiveParams(param)
                            )
                        }
                        else -> {
                        }
                    }
                    // Uses a separate preference key from the match dialog, so the two hitch rates
                    // are stored independently.
                    HitchSPConfig.getInstance(requireActivity()).putInt(
                        "key_driver_comm_addr_auto_snatch_order_progress",
                        param.hitchRate
                    )

                    // Tracks the common-route event, which always reports IsCrossCity as "0".
                    trackAutoReceiveEvent(param)
                }
            })
        autoReceiveOrderDialog.setOnDismissListener {
            trackAutoReplyDialogOut2(isOpen, it)
        }
        autoReceiveOrderDialog.show(fm)
        val orderTag = orderInfoVm.orderTag
        // The route guid is sent as an empty string, because no common-route guid is available in
        // this card.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_AUTO_REPLY,
            "source" to orderTag,
            "driv_route_guid" to ("")
        )
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIVER_AUTO_REPLY_DIALOG)
    }

    /**
     * Sends the auto-reply dialog page-out with the journey guid, an empty route guid, and
     * auto_reply_status "1" when isImplemented is true, otherwise "0".
     */
    private fun trackAutoReplyDialogOut(isImplemented: Boolean, it: DialogInterface?) {
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_DRIV_AUTO_REPLY_DIALOG_OUT,
            "driv_journey_guid" to (orderInfoVm.journeyGuid),
            "driv_route_guid" to "",
            "auto_reply_status" to if (isImplemented) "1" else "0",
            "source" to orderInfoVm.orderTag
        )
    }

    /**
     * Sends the same page-out fields as trackAutoReplyDialogOut; it is the dismiss hook for the
     * common-route dialog.
     */
    private fun trackAutoReplyDialogOut2(isImplemented: Boolean, it: DialogInterface?) {
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_DRIV_AUTO_REPLY_DIALOG_OUT,
            "driv_journey_guid" to (orderInfoVm.journeyGuid),
            "driv_route_guid" to "",
            "auto_reply_status" to if (isImplemented) "1" else "0",
            "source" to orderInfoVm.orderTag
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The base class is set up first, then EventBus registration so that onEvent can receive
        // posts, then the VM observers, and finally the click listeners that depend on the views.
        super.onCreate(owner)
        // 注册EventBus
        register()
        initEventObserver()
        initListeners()
    }

    /**
     * Unregisters from EventBus before the base class tears down, so no post reaches a destroyed
     * card.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // 解注册EventBus
        unregister()
        super.onDestroy(owner)
    }

    /**
     * Delivered on the main thread; only a successful health statement result retries auto-take
     * through the VM, and every other CommonPostEvent is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        if (isHealthStatementSuccess(event)) {
            orderInfoVm.retryAutoTakeOrder(requireActivity())
        }
    }
}
