package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.content.DialogInterface
import android.content.IntentFilter

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.aac.view.EcoViewDelegate
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco_middle_business.business.pay.model.EcoPayEntity
import com.cytavel.eco_middle_business.data.business.common.model.EcoAddrInfo
import com.cytavel.ecoexpress.business.common.data.order.model.ConfirmModifyStartPointResult
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxClickEventValues
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.AggTaxiOrderCancelSecondConfirmDialog
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.CancelOrderConfirmDialogInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.AggTaxiCancelOrderInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.module.proinfo.IAggTaxiOrderProInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.util.EcoExpressOrderProcessUtil
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiBargainSuccessDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hlph.payment.config.HLPHPaymentABManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState

/**
 * 网约车订单执行期 Activity 模块
 */
class AggTaxiOrderProInfo(activity: AppCompatActivity, viewDelegate: EcoViewDelegate) :
    EcoSubActModule(activity, viewDelegate) {


    companion object {

    }

    /****************************** START 状态变化信息 ****************************/
    private var dynamicDialog: HLPHDynamicDialog? = null
    private var bargainSuccessDialog: AggTaxiBargainSuccessDialog? = null
    private var confirmDialog: HLPHDynamicDialog? = null
    /****************************** END 状态变化信息 ****************************/

    /****************** START 订单执行界面数据 START **********************/

    /**
     * 地址信息
     */
    private var addrInfo: EcoAddrInfo? = null


    private var proInfoListener: IAggTaxiOrderProInfo? = null

    /**
     * 取消二次确认弹窗实例
     */
    private var cancelSecondConfirmDialog: AggTaxiOrderCancelSecondConfirmDialog? = null

    /****************** END 订单执行界面数据 END ************************/

    private var changeMobileReceiver: ChangeMobileReceiver = ChangeMobileReceiver()

    // 修改目的地结果弹窗关闭埋点
    private fun reportChangeDestResultDialogDismiss(dialog: DialogInterface) {
        val clickEvent = EcoPaxClickEventValues.ECO_CLICK_PAX_CHANGE_DEST_RESULT_DIALOG
        val params = HashMap<String, String>()
        params["pax_order_id"] = vm.getOrderGuid()
        params["resultType"] = "2"
        clickEvent.businessInfo = params
        val businessInfo = clickEvent.businessInfo
        val trackedEvent: Any = clickEvent
        // Point events go through trackPointEvent. Every other type is mapped to a HiUBT event in
        // the when below.
        if (trackedEvent is EcoOthersEvent) {
            val pointEvent = BasePointUbtEvent(trackedEvent.pointId, trackedEvent.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = clickEvent.javaClass
            val ubtEvent: BaseUbtEvent? = when {
                eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                    val pageEvent = trackedEvent as EcoPageEvent
                    PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                    val pageOutEvent = trackedEvent as EcoPageOutEvent
                    PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                    ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                    val exposeEvent = trackedEvent as EcoExposeEvent
                    ExposeEvent(
                        exposeEvent.categoryId, exposeEvent.pageId, exposeEvent.moduleId,
                        exposeEvent.contentId, exposeEvent.exposureTimes
                    ).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                    val customEvent = trackedEvent as EcoCustomEvent
                    CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                else -> null
            }
            // A null result means no branch matched, so nothing is tracked.
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    private fun onModifyStartPointConfirmed(result: ConfirmModifyStartPointResult) {
        // The success toast is shown only when the result carries a start position. Otherwise
        // nothing is shown.
        if (result.startPosition != null) {
            HMUIToast.toastSuccess(
                activity,
                activity.getString(R.string.eco_modify_start_point_success)
            )
        }
    }

    /**
     * 展示取消订单二次确认弹窗
     * @param data 二次确认弹窗信息
     */
    fun showCancelConfirmDialog(data: CancelOrderConfirmDialogInfo){
        showCancelSecondConfirmDialog(data)
    }

    fun onCancelConfirmConfigChanged(data: CancelOrderConfirmDialogInfo?){
        data?.let {
            // An open dialog is rebound in place instead of stacking a second one. The toast is
            // shown in both cases. A null config does nothing.
            if (cancelSecondConfirmDialog?.isShowing == true){
                cancelSecondConfirmDialog?.bindData(data)
            } else{
                showCancelSecondConfirmDialog(it)
            }
            showToast(activity.getString(R.string.agg_taxi_cancel_order_confirm_dialog_config_change))
        }
    }

    fun onDialogStateChanged(state: HLPHDynamicDialogState?) {
        state?.also {
            showConfirmDialog(state)
        }
    }

    fun onDialogStateChangedWithToast(state: HLPHDynamicDialogState?) {
        state?.also {
            showConfirmDialog(state)
            showToast(activity.getString(R.string.agg_taxi_cancel_order_confirm_dialog_config_change))
        }
    }

    // 取消订单：无取消原因页时走原生取消原因页，否则打开配置的页面
    private fun onCancelOrderInfo(info: AggTaxiCancelOrderInfo?) {
        // Open confirm dialogs are closed first so they don't stay above the reason page.
        dismissCancelConfirmDialogs()
        // A null info and an empty page both fall back to the native reason page.
        if (info?.cancelReasonPage.isNullOrEmpty()) {
            openCancelReasonPage()
        } else {
            openWebUrl(info?.cancelReasonPage)
        }
    }

    // 高速费预付
    private fun onHighwayFeePrePay(amount: Int?) {
        val entity = EcoPayEntity()
        entity.paxOrderGuid = vm.getOrderGuid()
        entity.paySubject = "pax"
        entity.freePay = false
        entity.payMainTitle = vm.getOrderDetailLiveData().value?.payMainTitle ?: ""
        entity.paySubTitle = vm.getOrderDetailLiveData().value?.paySubTitle ?: ""
        entity.paymentType = 16
        // A null amount is passed on as the text "null".
        entity.amount = amount.toString()
        entity.paySceneId = "eco_pax_orderDetail_highwayFee_prePay"
        if (HLPHPaymentABManager.isNewPaymentEnabled()) {
            // On the new payment path, launchWhenResumed holds pay until the activity is at least
            // resumed. The other path pays immediately.
            activity.lifecycleScope.launchWhenResumed {
                vm.pay(entity)
            }
        } else {
            vm.pay(entity)
        }
    }

    private fun onRemainingDistanceChanged(remainingDistance: Float?) {
        // Distance changes are applied only at status 50 while inChangging is not true. Otherwise
        // they are ignored.
        if (vm.getOrderDetailLiveData().value?.status == 50) {
            if (vm.getOrderDetailLiveData().value?.inChangging != true) {
                vm.getOrderDetailLiveData().value?.let {
                    setMapBubbleOrderStatusTitle(it)
                    handleRemainingDistance(remainingDistance, it)
                }
            }
        }
    }

    private fun onOrderDetailChanged(result: EcoOrderDetailResult) {
        // The listener is rebuilt on every order detail update, chosen from the result's
        // skuPlatformType.
        proInfoListener = AggTaxiOrderModuleFactory.createOrderProInfo(result.skuPlatformType)
        // The prepay info is queried only when paxKnowPrePay equals 2.
        if (result.paxKnowPrePay == 2) {
            vm.queryPrePayInfo(result.orderGuid)
        }
        vm.onOrderDetailUpdated()
        handlePerception(result)
        bindOrderInfo(result)
        updateDividerVisibility(result)
        bindOrderExtraInfo(result)
        updateViewByStatus(result)
        maybeShowPayGuide(result)
        bindPriceView(result)
        setMapBubbleOrderStatusTitle(result)
        // This uses the last known remaining distance, so the bubble reflects it without waiting
        // for the next distance update.
        handleRemainingDistance(vm.getRemainingDistanceLiveData().value, result)
        // 订单状态变化时关闭上一状态的弹窗
        if (vm.getLastOrderDetailLiveData().value?.status != result.status) {
            dismissBottomDescriptionDialog()
            dismissBargainSuccessDialog()
            dismissOperateDialog()
            dismissDynamicDialog()
            dismissRideToTaxiUpgradeDialog()
        }
        // These show calls come after the dismissals so a dialog opened for the new status is not
        // closed straight away.
        showBargainSuccessDialog(result)
        showDynamicDialog(result)
        refreshOrderSections(result)
        showUpgradeDialog(result)
    }

    private fun unregisterReceiver() {
        // Clearing the callback first drops this module's reference held by the receiver.
        changeMobileReceiver.setCallback(null)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(changeMobileReceiver)
    }

    /**
     * This pairs with unregisterReceiver, which clears the callback and unregisters the same
     * instance.
     */
    fun registerChangeMobileReceiver() {
        changeMobileReceiver.setCallback {
            onProcessUpdated(it)
        }
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(changeMobileReceiver, IntentFilter("com.talrelia.mobile.change"))
    }

    fun isPayAfterRideGuideChecked(): Boolean {
        // Without a price view this reads as unchecked.
        return proOrderPriceView?.isPayAfterRideGuideChecked() ?: false
    }

    fun showDynamicDialog(orderDetail: EcoOrderDetailResult) {
        // While the field is set, no second dynamic dialog is opened, even for another order
        // detail.
        if (dynamicDialog != null) return
        if (vm.shouldShowDynamicDialog(context, orderDetail)) {
            // With no dialog state nothing is shown and the shown flag stays unset.
            val dialogState = vm.buildDynamicDialogState(orderDetail) ?: return
            val dialog = HLPHDynamicDialog(activity)
            dialog.show(dialogState)
            // 标记已展示，避免重复弹出
            SPHandle.getInstance(context).putBoolean(
                EcoExpressOrderProcessUtil.getDynamicDialogShownKey(orderDetail.orderGuid),
                true
            )
            // The field is kept so later calls hit the guard above.
            dynamicDialog = dialog
        }
    }

    fun showBargainSuccessDialog(result: EcoOrderDetailResult) {
        // The guards run in order: the notice flag must be true, no dialog may be open, and the
        // order guid must be present for the preference key.
        if (result.bargainNoticeFlag != true) return
        if (bargainSuccessDialog != null) return
        if (!result.orderGuid.isNotNullOrEmpty()) return
        val spHandle = SPHandle.getInstance(activity)
        // The shown flag is keyed by order guid, so each order shows this dialog at most once,
        // including across activity restarts.
        if (!spHandle.getBoolean(EcoExpressOrderProcessUtil.getBargainDialogShownKey(result.orderGuid), false)) {
            val dialog = AggTaxiBargainSuccessDialog(result)
            // Dismissing hands the dialog to clearBargainSuccessDialog.
            dialog.setOnDismissListener {
                clearBargainSuccessDialog(it)
            }
            // The field is set before show so a call during showing is stopped by the guard.
            bargainSuccessDialog = dialog
            dialog.show(getFragmentManager())
            SPHandle.getInstance(activity).putBoolean(
                EcoExpressOrderProcessUtil.getBargainDialogShownKey(result.orderGuid), true
            )
        }
    }
}
