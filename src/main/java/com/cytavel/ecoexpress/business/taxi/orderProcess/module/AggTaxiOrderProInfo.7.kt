package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.view.View
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco_middle_business.business.contactFailed.manager.ActiveContactFailedManager
import com.cytavel.eco_middle_business.business.im.EcoIm
import com.cytavel.eco_middle_business.data.business.security.model.ShareConfigInfo
import com.cytavel.eco_middle_business.util.createShareView
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxClickEventValues
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.AggTaxiOrderCancelSecondConfirmDialog
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.AggTaxiShowOperationTip
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.PayAfterRidePayStatus
import com.cytavel.ecoexpress.business.taxi.orderProcess.module.ridetotaxi.RideToTaxiUpgradeDialog
import com.cytavel.ecoexpress.business.taxi.orderProcess.share.toCommonShareConfig
import com.cytavel.ecoexpress.business.taxi.orderProcess.util.EcoExpressOrderProcessUtil
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggProInfoTollsPayDialog
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiBargainSuccessDialog
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderOperateBarView
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderOperateDialog
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderPriceView
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.driverInfoView.AggTaxiOrderProcessDriverInfoView
import com.cytavel.ecoexpress.business.taxi.orderProcess.vm.AggTaxiOrderProcessVm
import com.cytavel.ecoexpress.business.taxi.payAfterRide.OnSignClickListener
import com.cytavel.ecoexpress.business.taxi.payAfterRide.guide.PayAfterRideSignManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch_eco_common.business.share.JourneyShareHelper
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.vehicleplatform.view.dialog.VehicleBottomDescriptionDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog

class AggTaxiOrderProInfo : EcoSubActModule() {

    var dynamicDialog: HLPHDynamicDialog? = null

    var bottomDescriptionDialog: VehicleBottomDescriptionDialog? = null
    /**
     * 议价成功提示弹窗
     */
    var bargainSuccessDialog: AggTaxiBargainSuccessDialog? = null
    /**
     * 取消二次确认弹窗
     */
    var cancelSecondConfirmDialog: AggTaxiOrderCancelSecondConfirmDialog? = null

    var confirmDialog: HLPHDynamicDialog? = null

    /**
     * 过路费支付弹窗
     */
    var tollsPayDialog: AggProInfoTollsPayDialog? = null
    /**
     * 订单操作弹窗
     */
    var operateDialog: AggTaxiProOrderOperateDialog? = null

    /**
     * This only gates the pay-guide request in maybeShowPayGuide.
     */
    var isInitialized = false

    /**
     * The manager is created on first access, using the activity available at that moment. Later
     * calls reuse the same instance.
     */
    val activeContactFailedManager: Lazy<ActiveContactFailedManager> =
        lazy { ActiveContactFailedManager(activity) }

    // 用户确认签署处理
    inner class PayAfterRideSignClickListener : OnSignClickListener {
        override fun onSignConfirmed() {
            refreshOrderDriver()
            refreshLayout()
        }

        override fun onSignDismissed() {
            refreshOrderDriver()
        }

        override fun onSignClicked() {
            refreshActionButtons()
        }

        override fun onCloseClick() {
            refreshOrderDriver()
        }
    }

    fun showPayAfterRideSign(it: EcoOrderDetailResult) {
        // The guide shows only on a transition into status 60. A repeat of the last status returns
        // early. A null last detail counts as a change, because null never equals the new status.
        vm.getLastOrderDetail().value.let { lastDetail ->
            if (lastDetail?.status == it.status) {
                return
            }
            if (it.status != 60) {
                return
            }
        }
        val signManager = PayAfterRideSignManager()
        signManager.showSignGuide(getActivity(), it)
        signManager.setOnSignClickListener(PayAfterRideSignClickListener())
    }


    fun buildOperationTip(orderDetail: EcoOrderDetailResult): AggTaxiShowOperationTip {
        return AggTaxiShowOperationTip(
                1,
                orderDetail.reminderContent,
                orderDetail.orderGuid,
                orderDetail.abnormalType
        )
    }

    fun refreshDriverViews() {
        val detail = vm.getOrderDetail().value
        // With no driver id, the method returns before anything is refreshed, so the operate bar,
        // dialog and message count stay as they were.
        if (detail?.driverInfo?.driverId != null) {
            EcoIm.updateUnreadCount(detail.driverInfo!!.driverId!!)
        } else {
            return
        }
        viewDelegate.getView<AggTaxiProOrderOperateBarView>(R.id.proOrderOperateBarView)?.refreshData()
        // The dialog refreshes only while it is showing. A hidden dialog is left untouched.
        operateDialog?.let {
            if (it.isShowing) {
                it.refreshData()
            }
        }
        viewDelegate.getView<AggTaxiOrderProcessDriverInfoView>(R.id.driverInfoView)?.refreshMsgCount()
    }

    /**
     * Clearing the reference makes repeated calls no-ops and stops the module holding a dismissed
     * dialog.
     */
    fun dismissDynamicDialog() {
        dynamicDialog?.dismissDialog()
        dynamicDialog = null
    }

    fun showShareOrder(shareInfo: ShareConfigInfo?) {
        if (shareInfo == null) {
            return
        }
        // If no order detail is loaded yet, no share UI is shown.
        val detail = vm.getOrderDetail().value
        if (detail != null) {
            // The legacy window is built lazily and invoked only when the new share panel cannot
            // be shown. A missing plate or driver name becomes an empty string.
            val showLegacyShareWindow = {
                createShareView(
                        activity,
                        shareInfo,
                        1,
                        detail.driverInfo?.vehiclePlateNum ?: "",
                        detail.driverInfo?.name ?: "",
                        detail.orderGuid,
                        detail.status,
                )
            }
            if (shareInfo.canShowNewSharePanel()) {
                JourneyShareHelper.showSharePanel(
                        activity,
                        toCommonShareConfig(shareInfo),
                        1,
                        detail.orderGuid,
                        detail.status,
                        1,
                        detail.driverInfo?.driverId ?: "",
                        DBAccessor.getInstance()?.userDBAccessor?.userNewId ?: ""
                )
            } else {
                showLegacyShareWindow()
            }
        }

    }

    fun dismissBargainSuccessDialog() {
        bargainSuccessDialog?.dismiss()
        bargainSuccessDialog = null
    }

    fun reportPayDetailClick() {
        val clickEvent = EcoPaxClickEventValues.AGG_TAXI_CLICK_PAX_DETAIL_ORDER_PAY
        // For nullable values, toString() yields the text "null" when the order detail or price
        // info is missing. Only the fields with an elvis fall back to an empty string.
        clickEvent.businessInfo = hashMapOf(
            "orderstatus" to (vm.getOrderDetail().value?.toUbtString()
                ?: ""),
            "coupon_price" to (vm.getOrderDetail().value?.priceInfo?.couponFee.toString()),
            "estimated_price" to (vm.getOrderDetail().value?.priceInfo?.paxFeeNoPool.toString()),
            "biz_type" to (vm.getOrderDetail().value?.taxiBusinessType.toString()),
            "totalDiscountPrice" to (vm.getOrderDetail().value?.priceInfo?.totalDiscountFee.toString()),
            "order_sku" to (vm.getOrderDetail().value?.skuCode ?: ""),
            "order_pay_type" to vm.getOrderPayType(),
            "order_status" to (vm.getOrderDetail().value?.status?.toString()
                ?: ""),
            "skuCode" to (vm.getOrderDetail().value?.skuCode
                ?: ""),
            "xchf_pay_layer_check_status" to (proOrderPriceView?.getPayAfterRideCheckedUbtValue() ?: ""),
            "actual_price" to getPaxPrice(vm.getOrderDetail().value).toString()
        )
        // 按事件类型转换为对应的 HiUBT 事件并上报
        val businessInfo = clickEvent.businessInfo
        // The cast to Any lets the type check compile whatever the declared type of clickEvent is.
        // Others events are tracked as point events, and every other kind goes through trackEvent.
        if ((clickEvent as Any) is EcoOthersEvent) {
            val othersEvent = clickEvent as Any as EcoOthersEvent
            val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            var ubtEvent: BaseUbtEvent? = null
            val eventClass = clickEvent.javaClass
            // isAssignableFrom is true when the event's runtime class equals the named class or is
            // one of its supertypes. The first matching branch wins, and an event matching none
            // leaves ubtEvent null, so nothing is reported.
            if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                val pageEvent = clickEvent as Any as EcoPageEvent
                ubtEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                ubtEvent.putAllBusinessInfo(businessInfo)
            } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                val pageOutEvent = clickEvent as Any as EcoPageOutEvent
                ubtEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                ubtEvent.putAllBusinessInfo(businessInfo)
            } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                ubtEvent = ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
                ubtEvent.putAllBusinessInfo(businessInfo)
            } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                val exposeEvent = clickEvent as Any as EcoExposeEvent
                ubtEvent = ExposeEvent(
                    exposeEvent.categoryId,
                    exposeEvent.pageId,
                    exposeEvent.moduleId,
                    exposeEvent.contentId,
                    exposeEvent.exposureTimes
                )
                ubtEvent.putAllBusinessInfo(businessInfo)
            } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                val customEvent = clickEvent as Any as EcoCustomEvent
                ubtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                ubtEvent.putAllBusinessInfo(businessInfo)
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    /**
     * Both cancel-confirmation dialogs are closed and cleared together. The second one is always
     * cleared, even if it was not showing.
     */
    fun dismissCancelConfirmDialogs() {
        cancelSecondConfirmDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        cancelSecondConfirmDialog = null
        // Any exception from dismissing is swallowed, so the reference below is always cleared.
        runCatching {
            confirmDialog?.dismissDialog()
        }
        confirmDialog = null
    }

    fun maybeShowPayGuide(it: EcoOrderDetailResult) {
        // This is one-shot per module instance. The flag is set only after every check passes, so
        // an early status other than 20 does not use up the attempt. The stored per-order flag
        // suppresses the guide across instances.
        if (isInitialized) {
            return
        }
        if (it.status != 20) {
            return
        }
        if (it.orderGuid.isNullOrBlank()) {
            return
        }
        if (SPHandle.getInstance(getActivity()).getBoolean(EcoExpressOrderProcessUtil.getOrderSpKey(it.orderGuid), false)) {
            return
        }
        isInitialized = true

        vm.fetchPayGuide()
    }

    fun dismissTollsPayDialog() {
        tollsPayDialog?.dismiss()
        tollsPayDialog = null
    }

    fun uncheckPayAfterRideGuide() {
        proOrderPriceView?.setPayAfterRideGuideChecked(false)
    }

    fun dismissBottomDescriptionDialog() {
        bottomDescriptionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        bottomDescriptionDialog = null
    }

    fun updateDividerVisibility(it: EcoOrderDetailResult) {
        // The divider is hidden only for status 20 or 40 together with autoDriverSku. In every
        // other case it is visible.
        val show = setOf(20, 40).contains(it.status) && it.autoDriverSku
        viewDelegate.getView<View>(R.id.viewDivider)?.setVisible(!show)
    }

    fun dismissOperateDialog() {
        operateDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        operateDialog = null
    }

    fun startPayPolling(it: EcoOrderDetailResult) {
        if (it.status != 60) {
            return
        }
        // The status 60 check runs first, so polling starts only when the order newly enters 60. A
        // refresh that keeps status 60 does not restart it.
        vm.getLastOrderDetail().value.let { lastDetail ->
            if (lastDetail?.status == it.status) {
                return
            }
        }
        val postPayByCreditOtherInfo = it.postPayByCreditOtherInfo ?: return
        // needPoll must be exactly true. A null value returns without polling, as does a null
        // postPayByCreditOtherInfo.
        if (postPayByCreditOtherInfo.needPoll != true) {
            return
        }
        // The guid comes from the view model, not from the detail passed in.
        vm.startPayStatusPolling(
            PayAfterRidePayStatus(
                vm.getOrderGuid(),
                postPayByCreditOtherInfo.pollingInterval,
                postPayByCreditOtherInfo.pollingTimes,
            )
        )
    }

    var rideToTaxiUpgradeDialog: RideToTaxiUpgradeDialog? = null

    fun dismissRideToTaxiUpgradeDialog() {
        rideToTaxiUpgradeDialog?.dismiss()
        rideToTaxiUpgradeDialog = null
    }

    fun bindPriceView(it: EcoOrderDetailResult) {
        viewDelegate.getView<AggTaxiProOrderPriceView>(R.id.proOrderPriceView)?.bindData(it)
    }

    fun getContactFailedManager(): ActiveContactFailedManager {
        return activeContactFailedManager.value
    }
}
