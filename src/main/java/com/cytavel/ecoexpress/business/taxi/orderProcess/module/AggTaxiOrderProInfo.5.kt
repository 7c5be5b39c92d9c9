package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.view.ViewGroup
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.eco_middle_business.data.business.common.model.EcoAddrInfo
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderAddHighwayFeeRequest
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxClickEventValues
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxExposeEventValues
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.AggTaxiOrderCancelSecondConfirmDialog
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.CancelConfirmClickListener
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.CancelOrderConfirmDialogInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.ubt.AggTaxiOrderProcessUbtHelper
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggProInfoTollsPayDialog
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderOperateBarView
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.driverInfoView.AggTaxiOrderProcessDriverInfoView
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.driverInfoView.IDriverInfoViewClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.support.kotlin.extensions.visibility
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState

/**
 * Sub-activity module for the taxi order-in-progress screen. It binds the driver info view and
 * operate bar, and owns the cancel-confirm, dynamic and highway-toll dialogs.
 */
class AggTaxiOrderProInfo : EcoSubActModule() {


    var addrInfo: EcoAddrInfo? = null

    var isPending = false



    fun bindDriverInfo(result: EcoOrderDetailResult) {
        val driverInfo = buildDriverInfo(result)
        val driverInfoView =
            getViewDelegate().getView(R.id.driverInfoView) as AggTaxiOrderProcessDriverInfoView?
        driverInfoView?.setDriverInfo(driverInfo)
        // The listener keeps the `result` passed to this call, so the guide URLs come from the
        // last bound result. Binding again replaces the listener.
        driverInfoView?.setClickListener(object : IDriverInfoViewClickListener {

            override fun clickOrderOperationItem(type: Int) {
                setPaxType(type)
            }

            override fun moreOperateExpose() {
                // Tracking reads whatever order detail the LiveData holds at that moment, not
                // `result`.
                AggTaxiOrderProcessUbtHelper.ubtExposeMoreOperation(getOrderProcessVm().getOrderDetailLiveData().value)
            }

            override fun showMoreOperationDialog() {
                refreshOrderInfo()
                // This runs right after `refreshOrderInfo()`, so the tracked detail is the
                // LiveData value at click time.
                AggTaxiOrderProcessUbtHelper.ubtClickMoreOperation(getOrderProcessVm().getOrderDetailLiveData().value)
            }

            override fun jumpToOrderPriceDetail() {
                handlePrimaryAction()
            }

            override fun jumpToRobotFindCarGuidePage() {
                // A null or blank URL opens nothing.
                if (!result.carGuideUrl.isNullOrBlank()) {
                    EcoWebStarter.start(activity, result.carGuideUrl)
                }
            }

            override fun jumpToRobotUnLockCarGuidePage() {
                if (!result.unlockGuideUrl.isNullOrBlank()) {
                    EcoWebStarter.start(activity, result.unlockGuideUrl)
                }
            }

            override fun jumpToCancelRulerPage() {

            }
        })
    }

    var confirmDialog: HLPHDynamicDialog? = null
    var cancelSecondConfirmDialog: AggTaxiOrderCancelSecondConfirmDialog? = null

    /**
     * The dynamic dialog is dismissed and dropped first, so at most one of the two cancel dialogs
     * is on screen.
     */
    fun showCancelSecondConfirm(data: CancelOrderConfirmDialogInfo) {
        confirmDialog?.dismiss()
        confirmDialog = null
        val secondDialog = cancelSecondConfirmDialog
        // If a second-confirm dialog is already showing, the call returns, so repeated calls never
        // stack dialogs.
        if (secondDialog != null && secondDialog.isShowing) {
            return
        }
        val ctx = AggTaxiOrderCancelSecondConfirmDialog(data, getVm())
        ctx.setCancelConfirmListener(object : CancelConfirmClickListener {
            override fun onKeepOrder() {
                getOrderProcessVm().keepOrder()
            }
            override fun cancelOrder() {
                getOrderProcessVm().cancelOrder()
            }
        })

        ctx.show(fragmentManager)

        // The reference is stored so the next call's `isShowing` check and `showDynamicDialog` can
        // find this dialog.
        cancelSecondConfirmDialog = ctx
    }

    fun showDynamicDialog(state: HLPHDynamicDialogState) {

        // This is the reverse of `showCancelSecondConfirm`: a visible second-confirm dialog is
        // closed before the dynamic one appears.
        if (cancelSecondConfirmDialog != null && cancelSecondConfirmDialog!!.isShowing) {
            cancelSecondConfirmDialog?.dismiss()
            cancelSecondConfirmDialog = null
        }

        // A dialog is built and shown only when none is held. While `confirmDialog` is set, a new
        // state is not shown; `showCancelSecondConfirm` clears it.
        if (confirmDialog == null) {
            confirmDialog = HLPHDynamicDialog(activity).apply {
                setCallback(CancelDslDialogCallback())
                show(state)
            }
        }
    }

    var tollsPayDialog: AggProInfoTollsPayDialog? = null

    /**
     * One dialog instance is reused across calls. It is set up and shown only when it is not
     * already showing.
     */
    fun showTollsPayDialog(b: EcoOrderDetailResult) {
        if (tollsPayDialog == null) {
            tollsPayDialog = AggProInfoTollsPayDialog()
        }

        if (tollsPayDialog?.isShowing != true) {
            // The cap comes from the `b` passed on this call, so each new showing uses the latest
            // order detail.
            tollsPayDialog?.setMaxAmount(b.maxPaxHighwayFee)
            tollsPayDialog?.show(fragmentManager)
            tollsPayDialog?.setClickListener(object : AggProInfoTollsPayDialog.ITollsPayDialogClickListener {
                // The order guid is taken from the `b` captured when the listener was set, and the
                // amount goes into the request unchanged.
                override fun onClickPay(amount: Int) {
                    getOrderProcessVm().addHighwayFee(
                        EcoOrderAddHighwayFeeRequest(
                            b.orderGuid,
                            amount
                        )
                    )
                    // report the event through HiUBT by its concrete type
                    val confirmPayEvent = EcoPaxClickEventValues.AGG_TAXI_CLICK_HIGHWAY_FEE_ONLINE_PAY_CONFIRM_PAY
                    // `EcoOthersEvent` is sent as a point event via `trackPointEvent`. The other
                    // types are mapped to their HiUBT event class and sent via `trackEvent`.
                    if (confirmPayEvent != null) {
                        val clickBusinessInfo = confirmPayEvent.businessInfo
                        if ((confirmPayEvent as Any) is EcoOthersEvent) {
                            val othersEvent = (confirmPayEvent as Any) as EcoOthersEvent
                            val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                            pointEvent.putAllBusinessInfo(clickBusinessInfo)
                            HiUBT.getInstance().track(pointEvent)
                        } else {
                            val eventClass = confirmPayEvent.javaClass
                            val ubtEvent: BaseUbtEvent?
                            if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                                val pageEvent = (confirmPayEvent as Any) as EcoPageEvent
                                ubtEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                                ubtEvent.putAllBusinessInfo(clickBusinessInfo)
                            } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                                val pageOutEvent = (confirmPayEvent as Any) as EcoPageOutEvent
                                ubtEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                                ubtEvent.putAllBusinessInfo(clickBusinessInfo)
                            } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                                ubtEvent = ClickButtonEvent(
                                    confirmPayEvent.categoryId,
                                    confirmPayEvent.pageId,
                                    confirmPayEvent.buttonName
                                )
                                ubtEvent.putAllBusinessInfo(clickBusinessInfo)
                            } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                                val exposeEvent = (confirmPayEvent as Any) as EcoExposeEvent
                                ubtEvent = ExposeEvent(
                                    exposeEvent.categoryId,
                                    exposeEvent.pageId,
                                    exposeEvent.moduleId,
                                    exposeEvent.contentId,
                                    exposeEvent.exposureTimes
                                )
                                ubtEvent.putAllBusinessInfo(clickBusinessInfo)
                            } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                                val customEvent = (confirmPayEvent as Any) as EcoCustomEvent
                                ubtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                                ubtEvent.putAllBusinessInfo(clickBusinessInfo)
                            } else {
                                // An event matching no branch is silently not reported.
                                ubtEvent = null
                            }
                            if (ubtEvent != null) {
                                HiUBT.getInstance().track(ubtEvent)
                            }
                        }
                    }
                }
            })
        }
        // report the event through HiUBT by its concrete type
        val dialogExposeEvent = EcoPaxExposeEventValues.AGG_TAXI_EXPOSE_HIGHWAY_FEE_ONLINE_PAY_DIALOG
        // The exposure is tracked on every call, including when the dialog was already showing and
        // nothing new was displayed.
        if (dialogExposeEvent != null) {
            val businessInfo = dialogExposeEvent.businessInfo
            if ((dialogExposeEvent as Any) is EcoOthersEvent) {
                val othersEvent = (dialogExposeEvent as Any) as EcoOthersEvent
                val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                pointEvent.putAllBusinessInfo(businessInfo)
                HiUBT.getInstance().track(pointEvent)
            } else {
                val eventClass = dialogExposeEvent.javaClass
                val ubtEvent: BaseUbtEvent?
                if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                    val pageEvent = (dialogExposeEvent as Any) as EcoPageEvent
                    ubtEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                    ubtEvent.putAllBusinessInfo(businessInfo)
                } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                    val pageOutEvent = (dialogExposeEvent as Any) as EcoPageOutEvent
                    ubtEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                    ubtEvent.putAllBusinessInfo(businessInfo)
                } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                    val clickEvent = (dialogExposeEvent as Any) as EcoClickEvent
                    ubtEvent = ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
                    ubtEvent.putAllBusinessInfo(businessInfo)
                } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                    ubtEvent = ExposeEvent(
                        dialogExposeEvent.categoryId,
                        dialogExposeEvent.pageId,
                        dialogExposeEvent.moduleId,
                        dialogExposeEvent.contentId,
                        dialogExposeEvent.exposureTimes
                    )
                    ubtEvent.putAllBusinessInfo(businessInfo)
                } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                    val customEvent = (dialogExposeEvent as Any) as EcoCustomEvent
                    ubtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                    ubtEvent.putAllBusinessInfo(businessInfo)
                } else {
                    // No HiUBT event is sent for an unmatched type.
                    ubtEvent = null
                }
                if (ubtEvent != null) {
                    HiUBT.getInstance().track(ubtEvent)
                }
            }
        }
    }

    /**
     * Does nothing when the bar view is absent.
     */
    fun bindOperateBar(b: EcoOrderDetailResult) {
        val bar = getViewDelegate().getView(R.id.proOrderOperateBarView) as AggTaxiProOrderOperateBarView?
        bar?.let { v ->
            v.visibility(!needPayAtStatus(b))

            val operateInfo = b.toolInfo
            // `driverId` is null when the order has no driver info, and it is passed on as null.
            val driverId = b.driverInfo?.driverId
            v.bindData(operateInfo, driverId)

            // `bindOrderOperateBar` is posted to the view's queue, so it runs after this call
            // returns and after `bindData` has applied.
            v.post { bindOrderOperateBar(v, b) }
        }
    }

    lateinit var phoneBindingTipsChecker: Lazy<*>
    lateinit var container2 : ViewGroup
    lateinit var lazyVm: Lazy<*>

}
