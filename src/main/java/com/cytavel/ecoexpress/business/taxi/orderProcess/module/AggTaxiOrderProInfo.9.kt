package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.cytavel.biztoolkit.basis.obj.string.hasContent
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.eco_middle_business.business.contactFailed.manager.ContactFailedCallback
import com.cytavel.eco_middle_business.business.contactFailed.model.EcoActiveContactFailedInfoModel
import com.cytavel.eco_middle_business.business.contactFailed.model.EcoPassiveContactFailedTcpDialogInfo
import com.cytavel.eco_middle_business.data.business.security.model.ShareConfigInfo
import com.cytavel.eco_middle_business.util.appendQueryParams
import com.cytavel.ecoexpress.business.common.data.order.model.EcoDriverInfo
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxClickEventValues
import com.cytavel.ecoexpress.business.taxi.cancelReason.AggTaxiOrderCancelReasonActivity
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.SignPayAfterRideEntity
import com.cytavel.ecoexpress.business.taxi.orderProcess.ubt.AggTaxiOrderProcessUbtHelper
import com.cytavel.ecoexpress.business.taxi.orderProcess.util.EcoExpressOrderProcessUtil
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderPriceView
import com.cytavel.ecoexpress.business.taxi.payAfterRide.guide.PayAfterRideSignManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.runDelayed
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.vehicleplatform.view.dialog.VehicleBottomDescriptionDialog
import kotlinx.coroutines.Job

class AggTaxiOrderProInfo : EcoSubActModule() {

    /**
     * Set once auto payment has been triggered for status 2003.
     */
    private var isPending = false

    private lateinit var container: FrameLayout



    /**
     * findViewByIdCompat may return null, so every use goes through a safe call.
     */
    private val container2 by lazyUnSafe { findViewByIdCompat<ViewGroup>(R.id.container2) }




    private var bottomDescriptionDialog: VehicleBottomDescriptionDialog? = null



    fun handlePayAfterRide() {
        // When the guide is checked, the after-ride sign flow runs instead of paying. Otherwise
        // payment starts and the sign guide is offered only if the guide was left unselected.
        val needPayAfterRideSign = isPayAfterRideGuideChecked()
        if (needPayAfterRideSign) {
            openSignPayAfterRide()
            reportPayDetailClick()
        } else {
            goPay()
            if (isPayAfterRideGuideUnselected()) {
                PayAfterRideSignManager().showSignGuide(vm.getOrderGuid())
            }
        }
    }

    fun openSignPayAfterRide() {
        runDelayed {
            vm.signPayAfterRide(SignPayAfterRideEntity(vm.getOrderGuid()))
        }
    }

    fun openCancelReasonPage() {
        val args = AggTaxiOrderCancelReasonActivity.AggTaxiOrderCancelReasonArgs()
        args.userType = 1
        // Each field falls back when the order detail is missing: an empty guid, an empty status
        // and business type 1.
        args.orderGuid = (vm.getOrderDetailLiveData().value as? EcoOrderDetailResult)?.orderGuid ?: ""
        args.orderStatus = (vm.getOrderDetailLiveData().value as? EcoOrderDetailResult)?.status?.toString() ?: ""
        args.taxiBusinessType = (vm.getOrderDetailLiveData().value as? EcoOrderDetailResult)?.taxiBusinessType ?: 1
        AggTaxiOrderCancelReasonActivity.start(activity, args, 4)
    }

    /**
     * Returns before any tracking or payment when online highway-fee payment is off, so neither is
     * triggered for such orders.
     */
    fun onHighwayFeeOnlinePayClick(orderDetail: EcoOrderDetailResult) {
        if (!orderDetail.openOnlinePayHighwayFee) {
            return
        }
        val clickEvent = EcoPaxClickEventValues.AGG_TAXI_CLICK_HIGHWAY_FEE_ONLINE_PAY_GUIDE
        if (clickEvent != null) {
            val businessInfo = clickEvent.businessInfo
            val anyEvent: Any = clickEvent
            // EcoOthersEvent is sent as a point event and never reaches the type mapping below.
            if (anyEvent is EcoOthersEvent) {
                val pointEvent = BasePointUbtEvent(anyEvent.pointId, anyEvent.categoryId)
                pointEvent.putAllBusinessInfo(businessInfo)
                HiUBT.getInstance().track(pointEvent)
            } else {
                // Map the event to the HiUBT event matching its concrete type
                val eventClass = clickEvent.javaClass
                // The first matching branch wins. isAssignableFrom is true when the listed class
                // equals the event's runtime class or is a subclass of it. A type matching no
                // branch yields null and nothing is tracked.
                val ubtEvent: BaseUbtEvent? = when {
                    eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                        val pageEvent = anyEvent as EcoPageEvent
                        PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                            putAllBusinessInfo(businessInfo)
                        }
                    }
                    eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                        val pageOutEvent = anyEvent as EcoPageOutEvent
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
                        val exposeEvent = anyEvent as EcoExposeEvent
                        ExposeEvent(
                            exposeEvent.categoryId,
                            exposeEvent.pageId,
                            exposeEvent.moduleId,
                            exposeEvent.contentId,
                            exposeEvent.exposureTimes
                        ).apply {
                            putAllBusinessInfo(businessInfo)
                        }
                    }
                    eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                        val customEvent = anyEvent as EcoCustomEvent
                        CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                            putAllBusinessInfo(businessInfo)
                        }
                    }
                    else -> null
                }
                if (ubtEvent != null) {
                    HiUBT.getInstance().track(ubtEvent)
                }
            }
        }
        // A positive outstanding fee is posted to the highway-fee LiveData instead of paying. Zero
        // or a negative value goes straight to payOrder.
        if (orderDetail.needPayHighwayFee > 0) {
            vm.getHighwayFeeLiveData().value = orderDetail.needPayHighwayFee
        } else {
            payOrder(orderDetail)
        }
    }

    









    private var eventJob: Job? = null


    fun shouldShowVehicleColor(status: Int, driverInfo: EcoDriverInfo): Boolean {
        val orderDetailResult = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult
        // A missing order detail or a null autoDriverSku hides the vehicle color.
        val isAutoDriverSku = orderDetailResult?.autoDriverSku ?: return false
        // Shown only for a non-auto-driver SKU in status 20 or 40 with a non-empty color type.
        return !isAutoDriverSku && status.let { it == 20 || it == 40 } && hasContent(driverInfo.vehicleColorType)
    }




    fun updateViewByStatus(orderDetail: EcoOrderDetailResult) {
        when (orderDetail.detailStatus) {
            5000 -> {
                container2?.visible()
            }
            4000 -> {
                container2?.visible()
            }
            2003 -> {
                container2?.visible()
                // isPending makes this auto payment run once per module instance. No shown code
                // resets it.
                if (orderDetail.needPay() && !isPending) {
                    autoFreePay()
                    isPending = true
                }
            }
            6001 -> {
                container2?.visible()
                getViewDelegate().setGone(R.id.viewLine, false)
                getViewDelegate().setGone(R.id.llEvaluate, false)
                // This path neither checks nor sets isPending, so it runs on each update with this
                // status. It is skipped when the coupon pack is shown or notAutoLaunchCashier is
                // true. A null flag still launches payment.
                if (!orderDetail.showCouponPackFlag) {
                    if (orderDetail.notAutoLaunchCashier != true) {
                        autoFreePay()
                    }
                }
            }
            6002 -> {
                container2?.visible()
                getViewDelegate().setGone(R.id.llEvaluate, true)
                // Drops the cached entry for this order. It is skipped when the guid is empty,
                // because the cache key is built from the guid.
                if (hasContent(orderDetail.orderGuid)) {
                    SPHandle.getInstance(activity).remove(EcoExpressOrderProcessUtil.orderCacheKey(orderDetail.orderGuid))
                }
            }
            else -> {
                container2?.gone()
            }
        }
    }

    fun handleRemainingDistance(remainingDistance: Float?, orderDetail: EcoOrderDetailResult) {
        // When the map bubble needs updating, the distance is ignored and the modify-start-point
        // state is not posted.
        if (EcoExpressOrderProcessUtil.needUpdateMapBubble(orderDetail)) {
            updateMapBubbleInfo(orderDetail)
            return
        }
        // A null distance leaves the modify-start-point state unchanged.
        remainingDistance?.let {
            val distance = it.toFloat()
            postRemainingDistanceState(distance, orderDetail)
        }
    }

    fun postRemainingDistanceState(remainingDistance: Float, orderDetail: EcoOrderDetailResult) {
        val canModify = canModifyStartPoint(remainingDistance, orderDetail)
        vm.getCanModifyStartPointLiveData().value = canModify
    }

    fun refreshOrderSections(orderDetail: EcoOrderDetailResult) {
        bindSignBannerData(orderDetail)
        showPayAfterRideSign(orderDetail)
        startPayPolling(orderDetail)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The root view is set only when container2 is found.
        container2?.let {
            setRootView(it)
        }
        placeholder()
        initObserver()
        bindViews()
        registerChangeMobileReceiver()
    }

    /**
     * Every LiveData observed by this module is detached here, so no callback reaches it after
     * destruction.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        vm.getShareConfigLiveData().removeObservers(this)
        vm.getOrderDetailLiveData().removeObservers(this)
        vm.getActiveContactFailedLiveData().removeObservers(this)
        vm.getPassiveContactFailedLiveData().removeObservers(this)
        vm.getDriverInfoLiveData().removeObservers(this)
        vm.getRemainingDistanceLiveData().removeObservers(this)
        vm.getUpgradeInfoLiveData().removeObservers(this)
        vm.getBargainResultLiveData().removeObservers(this)
        vm.getTollsPayLiveData().removeObservers(this)
        vm.getCancelConfirmLiveData().removeObservers(this)
        vm.getOperateInfoLiveData().removeObservers(this)
        vm.getDynamicDialogLiveData().removeObservers(this)
        dismissBargainSuccessDialog()
        bottomDescriptionDialog = null
        // Pairs with registerChangeMobileReceiver in onCreate.
        unregisterReceiver()
        // Cancelled and cleared so a running job cannot outlive the module.
        eventJob?.cancel()
        eventJob = null
        dismissCancelConfirmDialogs()
        dismissOperateDialog()
        dismissTollsPayDialog()
        dismissDynamicDialog()
        dismissRideToTaxiUpgradeDialog()
    }

    /**
     * The page-in report here pairs with the page-out report in onStop. Both accept a null order
     * detail.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        refreshDriverViews()
        val orderDetailResult = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult
        AggTaxiOrderProcessUbtHelper.ubtForPageIn(orderDetailResult)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        val orderDetailResult = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult
        AggTaxiOrderProcessUbtHelper.ubtForPageOut(orderDetailResult)
    }

    

    fun showActiveContactFailed(
            contactFailedInfoModel: EcoActiveContactFailedInfoModel
    ) {
        val orderDetailResult = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult
        // The dialog appears only in status 20 or 40. Any other status, or no order detail, shows
        // nothing.
        when (orderDetailResult?.status) {
            20,
            40 -> {
                getContactFailedManager().showDialog(contactFailedInfoModel, object : ContactFailedCallback {
                    // The left button sets passenger type 0 and the right button sets 1.
                    override fun onLeftClick() {
                        setPaxType(0)
                    }

                    override fun onRightClick() {
                        setPaxType(1)
                    }
                })
            }
        }
    }

    fun showPassiveContactFailed(
            contactFailedTcpDialogInfo: EcoPassiveContactFailedTcpDialogInfo
    ) {
        val orderDetailResult = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult
        when (orderDetailResult?.status) {
            20,
            40 -> {
                // A null dialogInfo shows nothing.
                contactFailedTcpDialogInfo.dialogInfo?.let {
                    getPassiveContactFailedManager().showDialog(it, vm.getOrderGuid())
                }
            }
        }
    }

    fun refreshProcess2() {
        vm.refreshOrderProcess()
    }

    /**
     * A missing price view counts as not selected.
     */
    fun isTicketSelected() = getViewDelegate().getView<AggTaxiProOrderPriceView>(R.id.proOrderPriceView)?.isTicketSelected() == true

    fun openPriceDetail() {
        val orderDetailResult = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult
        // Coupon query parameters are added only when the order shows a coupon pack and the ticket
        // in the price view is selected.
        val isShowCoupon = orderDetailResult?.showCouponPackFlag == true && isTicketSelected()

        var needRefreshUrl: String? = null
        if (isShowCoupon) {
            // If couponPackInfo is null, needRefreshUrl stays null and no page is opened, although
            // the coupon branch was taken.
            orderDetailResult?.couponPackInfo?.also {
                // A null preUseCouponInfoVo or discount is sent as the literal text "null",
                // because toString() on a nullable value returns that string.
                needRefreshUrl = vm.getPriceDetailUrl().appendQueryParams(
                    listOf(
                        Pair("useCouponPackage", "true"),
                        Pair("couponSalePrice", it.salePrice.toString()),
                        Pair("couponSaleCouponDiscount", it.preUseCouponInfoVo?.discount.toString())
                    )
                )
            }
        } else {
            needRefreshUrl = vm.getPriceDetailUrl()
        }

        needRefreshUrl?.let {
            EcoWebStarter.start(activity, it)
        }

        with(EcoPaxClickEventValues) {
            AGG_TAXI_CLICK_PAX_DETAIL_PRICE_DETAIL
            // The event tracked here is ECO_CLICK_PAX_DETAIL_PRICE_DETAIL.
            val priceDetailEvent = ECO_CLICK_PAX_DETAIL_PRICE_DETAIL
            if (priceDetailEvent != null) {
                val businessInfo = priceDetailEvent.businessInfo
                val anyEvent: Any = priceDetailEvent
                if (anyEvent is EcoOthersEvent) {
                    val pointEvent = BasePointUbtEvent(anyEvent.pointId, anyEvent.categoryId)
                    pointEvent.putAllBusinessInfo(businessInfo)
                    HiUBT.getInstance().track(pointEvent)
                } else {
                    // Map the event to the HiUBT event matching its concrete type
                    val eventClass = priceDetailEvent.javaClass
                    val ubtEvent: BaseUbtEvent? = when {
                        eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                            val pageEvent = anyEvent as EcoPageEvent
                            PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                                putAllBusinessInfo(businessInfo)
                            }
                        }
                        eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                            val pageOutEvent = anyEvent as EcoPageOutEvent
                            PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply {
                                putAllBusinessInfo(businessInfo)
                            }
                        }
                        eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                            ClickButtonEvent(
                                priceDetailEvent.categoryId,
                                priceDetailEvent.pageId,
                                priceDetailEvent.buttonName
                            ).apply {
                                putAllBusinessInfo(businessInfo)
                            }
                        }
                        eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                            val exposeEvent = anyEvent as EcoExposeEvent
                            ExposeEvent(
                                exposeEvent.categoryId,
                                exposeEvent.pageId,
                                exposeEvent.moduleId,
                                exposeEvent.contentId,
                                exposeEvent.exposureTimes
                            ).apply {
                                putAllBusinessInfo(businessInfo)
                            }
                        }
                        eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                            val customEvent = anyEvent as EcoCustomEvent
                            CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                                putAllBusinessInfo(businessInfo)
                            }
                        }
                        else -> null
                    }
                    if (ubtEvent != null) {
                        HiUBT.getInstance().track(ubtEvent)
                    }
                }
            }
        }
    }

    fun openWebUrl(url: String?) {
        url?.run {
            EcoWebStarter.start(activity, this)
        }
    }

    fun shareOrderIfAllowed(shareConfig: ShareConfigInfo?) {
        // Needs an order detail with a non-null guid, because the stored flag is keyed by that
        // guid.
        val orderDetail = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult ?: return
        val orderGuid = orderDetail.orderGuid ?: return
        if (shareConfig == null || shareConfig.agentCall != true) {
            return
        }
        // The flag is written only after shareOrder is called, and only when agentCall is true.
        shareOrder(shareConfig)
        SPHandle.getInstance(activity).putBoolean(EcoExpressOrderProcessUtil.agentCallShareKey(orderGuid), true)
    }

    

    /**
     * True only for aggregated taxi orders where the passenger must fill a price difference and
     * hasPostPay is 0. A null detail gives false.
     */
    fun needsPriceDiffFill(orderDetail: EcoOrderDetailResult?): Boolean {
        return orderDetail?.isAggTaxiOrder == true &&
            orderDetail.priceInfo?.passengerNeedFillPriceDiff == true &&
            orderDetail.hasPostPay == 0
    }
}
