/*
 * Renders the screen for a cancelled taxi order from the order-detail LiveData of the
 * activity-scoped AggTaxiOrderProcessVm. onCreate attaches the content view, starts observing,
 * wires view callbacks and may start a cancel-fee payment at once. Each detail emission can start
 * the fee payment once, and for status -1 orders with no againJourneyGuid it creates a
 * platform-specific IAggTaxiOrderCancel and rebinds the driver info, operate bar, price view and
 * republish button. Later clicks go through handleOperate, payCancelFee, openCancelRule or that
 * cancel handler, and the message receiver is registered only between resume and pause.
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import com.cytavel.adapter.compose.widget.shadow.ShadowLayout
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.biztoolkit.datetime.DateTimeTool
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.eco_middle_business.business.pay.model.EcoPayEntity
import com.cytavel.eco_middle_business.business.securitycenter.EcoOneKeyCallPoliceActivity
import com.cytavel.ecoexpress.business.common.base.EcoBaseActivity
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.ext.switchOrderDetails
import com.cytavel.ecoexpress.business.common.factory.EcoOrderVMFactory
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.AggTaxiOrderProcessDriverInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.module.cancel.IAggTaxiOrderCancel
import com.cytavel.ecoexpress.business.taxi.orderProcess.ubt.AggTaxiOrderProcessUbtHelper
import com.cytavel.ecoexpress.business.taxi.orderProcess.util.EcoExpressOrderProcessUtil
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderOperateBarView
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderPriceView
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.driverInfoView.AggTaxiOrderProcessDriverInfoView
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.driverInfoView.IDriverInfoViewClickListener
import com.cytavel.ecoexpress.business.taxi.orderProcess.vm.AggTaxiOrderProcessVm
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.payment.config.HLPHPaymentABManager
import com.cytavel.hlph.payment.manager.HLPHPaymentManager
import com.cytavel.hlph.payment.manager.enums.EnumPaySubject
import com.cytavel.hlph.payment.manager.model.HLPHPaymentModel
import com.cytavel.hlph.payment.manager.model.HLPHPaymentResult
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.showIf

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AggTaxiOrderCancel(mActivity: EcoBaseActivity, container: FrameLayout) :
    EcoSubActModule(mActivity, container) {

    private val baseActivity: EcoBaseActivity = mActivity
    private val container: FrameLayout = container

    /**
     * Scoped to the activity, so this module reads and writes the same view model instance as the
     * activity's other modules; the lazy has no locking and is first touched from onCreate.
     */
    private val orderVm by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(
            activity,
            EcoOrderVMFactory()
        )[AggTaxiOrderProcessVm::class.java]
    }

    /**
     * Limits automatic payment to one launch per module instance, shared by the pending-action
     * path and the first emission needing a fee; it is never reset, while the price view's confirm
     * button can still call payCancelFee again.
     */
    private var payFeeShown = false
    /**
     * Stays null until a qualifying status -1 emission arrives, so every call through it is
     * skipped before then, including onPayStart from a pay started in onCreate.
     */
    private var cancelModule: IAggTaxiOrderCancel? = null
    /**
     * Holds the coroutine that resolves fee-question visibility; it is cancelled and cleared in
     * onDestroy.
     */
    private var observerJob: Job? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // No root view is set if the container has no layoutCancelContent child.
        container.findViewById<ViewGroup>(R.id.layoutCancelContent)?.let { setRootView(it) }
        observeOrderDetail()
        bindViews()
        // A pending action of "1" is consumed here: pay, mark it as shown so the first emission
        // does not pay again, then clear it so the action is not repeated.
        if (orderVm.pendingAction == "1") {
            payCancelFee()
            payFeeShown = true
            orderVm.pendingAction = ""
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Receiving is started on resume and stopped in onPause, so cancelled-order messages reach
        // this screen only while it is in the foreground.
        HLMessagePusher.getInstance().receiveMessage(baseActivity, "ecoexpress_ck_ordercancelled_detail")
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        HLMessagePusher.getInstance().unregisterReceiver(baseActivity)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // The current detail may still be null if no emission has arrived yet.
        AggTaxiOrderProcessUbtHelper.ubtCancelPageIn(orderVm.orderDetailLiveData.value)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        AggTaxiOrderProcessUbtHelper.ubtCancelPageOut(orderVm.orderDetailLiveData.value)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Observers registered with this module as owner are removed before the pending
        // fee-question job is cancelled.
        orderVm.orderDetailLiveData.removeObservers(this)
        observerJob?.cancel()
        observerJob = null
    }

    private fun observeOrderDetail() {
        orderVm.orderDetailLiveData.observe(this) { onOrderDetailChanged(it) }
    }

    private fun onOrderDetailChanged(orderDetail: EcoOrderDetailResult) {
        val cancelInfo = orderDetail.cancel

        // A null cancel block makes the check false, so no payment starts.
        if (cancelInfo?.needPayCancelFee() == true && !payFeeShown) {
            payCancelFee()
            payFeeShown = true
        }

        // Emissions that fail this check leave every view as it is.
        if (orderDetail.status == -1 && !isNotNullOrEmpty(orderDetail.againJourneyGuid)) {
            if (isNotNullOrEmpty(orderDetail.orderGuid)) {
                // Clears the locally cached order data under the key derived from orderGuid, and
                // only when that guid is present.
                SPHandle.getInstance(activity).remove(
                    EcoExpressOrderProcessUtil.getOrderCacheKey(orderDetail.orderGuid)
                )
            }
            // Replaced on each qualifying emission, so later clicks use the handler for the latest
            // skuPlatformType.
            cancelModule = AggTaxiOrderModuleFactory.create(orderDetail.skuPlatformType)
            observerJob = lifecycleScope.launch {
                // Without a handler the result is false and the fee question is hidden; a missing
                // start position is sent as an empty city code.
                val showFeeQuestion = cancelModule?.shouldShowFeeQuestion(
                    skuPlatformType = orderDetail.skuPlatformType,
                    cityCode = orderDetail.startPosition?.cityCode ?: "",
                    taxiBusinessType = orderDetail.taxiBusinessType
                ) ?: false
                // Set only after the suspending check returns, so it can lag behind bindPriceView
                // below.
                viewDelegate.getView<AggTaxiProOrderPriceView>(R.id.cancelOrderPriceView)?.feeQuestionVisibility = showFeeQuestion
                if (showFeeQuestion) {
                    AggTaxiOrderProcessUbtHelper.ubtExposeCanceledFee()
                }
            }
            bindDriverInfo(orderDetail)
            bindOperateBar(orderDetail)
            bindPriceView(orderDetail)

            if (orderDetail.cancel?.canRepublish == true) {
                this.viewDelegate.getView<ShadowLayout>(R.id.slReCallingOrder)?.let { layout ->
                    layout.show()
                    // Null text falls to the elvis default and blank text such as "  " is replaced
                    // by ifBlank, so the button never shows empty.
                    this.viewDelegate.getView<TextView>(R.id.tvReCallingOrder)?.text = orderDetail.cancel?.republishButtonText?.ifBlank { activity.getString(R.string.eco_republic_order) }
                        ?.takeIf { it.isNotBlank() } ?: activity.getString(R.string.eco_republic_order)
                }
                // Exposure is logged on every emission that shows the button, not only the first.
                AggTaxiOrderProcessUbtHelper.ubtForExposeRepublishOrder(orderVm.orderDetailLiveData.value)
            } else {
                this.viewDelegate.getView<ShadowLayout>(R.id.slReCallingOrder)?.hide()
            }
        }
    }

    private fun bindDriverInfo(orderDetail: EcoOrderDetailResult) {
        val driverInfo = buildDriverInfo(orderDetail)
        viewDelegate.getView<AggTaxiOrderProcessDriverInfoView>(R.id.driverInfoView)?.let { v ->
            v.setDriverInfo(driverInfo)
            v.setClickListener(object : IDriverInfoViewClickListener {
                // Only operation items and the cancel-rule link do anything here; the other
                // callbacks are no-ops.
                override fun clickOrderOperationItem(type: Int) = handleOperate(type)
                override fun showMoreOperationDialog() {}
                override fun jumpToCancelRulerPage() = openCancelRule()
                override fun jumpToOrderPriceDetail() {}
                override fun jumpToRobotFindCarGuidePage() {}
                override fun jumpToRobotUnLockCarGuidePage() {}
                override fun moreOperateExpose() {}
            })
        }
    }

    private fun bindOperateBar(orderDetail: EcoOrderDetailResult) {
        viewDelegate.getView<AggTaxiProOrderOperateBarView>(R.id.cancelOperateBarView)?.let { v ->
            v.showIf(orderDetail.cancel?.needPayCancelFee() == false)
            v.bindData(
                orderDetail.toolInfo,
                orderDetail.driverInfo?.driverId,
            )
        }
    }

    private fun bindPriceView(orderDetail: EcoOrderDetailResult) {
        viewDelegate.getView<AggTaxiProOrderPriceView>(R.id.cancelOrderPriceView)?.bindData(orderDetail)
    }

    private fun openCancelRule() {
        // With no rule URL it returns at once, and neither the web page nor the cancel handler's
        // callback runs.
        val url = orderVm.orderDetailLiveData.value?.cancel?.cancelRuleJudgePageUrl ?: ""
        if (url.isEmpty()) return
        EcoWebStarter.start(activity, url)
        cancelModule?.onCancelRuleOpened(orderVm.orderDetailLiveData.value)
    }

    /**
     * hasCancelRule uses the same URL check that makes openCancelRule return early, so the view's
     * rule entry matches whether the link can open.
     */
    private fun buildDriverInfo(orderDetail: EcoOrderDetailResult): AggTaxiOrderProcessDriverInfo {
        return AggTaxiOrderProcessDriverInfo(
            status = orderDetail.detailStatus,
            licensePlate = orderDetail.driverInfo?.vehiclePlateNum,
            skuName = orderDetail.skuName,
            orderStatusText = orderDetail.orderStatusText,
            isNeedPayCancelPrice = orderDetail.cancel?.needPayCancelFee() == true,
            planStartTime = DateTimeTool.format(orderDetail.planStartTime, "yyyy年MM月dd日  HH:mm"),
            toolInfo = orderDetail.toolInfo,
            hasCancelRule = isNotNullOrEmpty(orderDetail.cancel?.cancelRuleJudgePageUrl),
            vehicleColor = orderDetail.driverInfo?.vehicleColor,
            vehicleCode = orderDetail.driverInfo?.vehicleCode,
            autoDriverSku = orderDetail.autoDriverSku
        )
    }

    /**
     * Type 2 opens the police-call screen with the converted order detail, type 7 goes to the
     * cancel handler with the view model's cancelParam, and any other type is ignored.
     */
    private fun handleOperate(type: Int) {
        when (type) {
            2 -> {
                AggTaxiOrderProcessUbtHelper.ubtForClickCall110(orderVm.orderDetailLiveData.value)
                EcoOneKeyCallPoliceActivity.start(
                    activity,
                    1,
                    switchOrderDetails(orderVm.orderDetailLiveData.value),
                    null,
                    false
                )
            }
            7 -> {
                cancelModule?.onOperate(activity, orderVm.orderDetailLiveData.value, orderVm.cancelParam)
            }
        }
    }

    private fun onRepublishClick(view: View) {
        cancelModule?.onRepublish(activity, orderVm.orderDetailLiveData.value, orderVm.paxOrderGuid)
    }

    private fun payCancelFee() {
        // The full entity is used only by the legacy payOrder path; the new payment path takes
        // only its scene id and payment type.
        val payEntity = EcoPayEntity().apply {
            paymentType = 2
            paxOrderGuid = orderVm.paxOrderGuid
            paySubject = "pax"
            freePay = false
            this.hzGuid = orderVm.orderDetailLiveData.value?.hzGuid == true
            this.hzGuidType = orderVm.orderDetailLiveData.value?.hzGuidType ?: ""
            // With no cancel info the price is 0.
            price = orderVm.orderDetailLiveData.value?.cancel?.cancelFee ?: 0
            payMainTitle = orderVm.orderDetailLiveData.value?.payMainTitle ?: ""
            paySubTitle = orderVm.orderDetailLiveData.value?.paySubTitle ?: ""
            paySceneId = "eco_pax_orderDetail_cancelFee_prePay"
        }
        // Chooses between the new payment manager and the view model's payOrder according to the
        // A/B switch.
        if (HLPHPaymentABManager.useNewPayment()) {
            // launchWhenResumed suspends until the activity is resumed, so a payment started from
            // onCreate waits until the screen is visible.
            activity.lifecycleScope.launchWhenResumed {
                val result = HLPHPaymentManager.pay(
                    activity, HLPHPaymentModel(
                        sceneId = payEntity.paySceneId,
                        paxOrderGuid = orderVm.paxOrderGuid,
                        paySubject = EnumPaySubject.PAX, paymentType = payEntity.paymentType
                    )
                )
                // Success reloads the order detail, which comes back through onOrderDetailChanged;
                // failure is ignored.
                when (result) {
                    is HLPHPaymentResult.Success -> orderVm.refreshOrderDetail()
                    is HLPHPaymentResult.Failure -> { }
                }
            }
        } else {
            orderVm.payOrder(payEntity)
        }
        // Runs right after the payment is launched on either path, before any result arrives.
        cancelModule?.onPayStart(orderVm.orderDetailLiveData.value)
    }

    /**
     * Called once from onCreate; the operate bar and the driver-info view both send item clicks to
     * handleOperate, so the two entry points behave the same.
     */
    private fun bindViews() {
        viewDelegate.getView<AggTaxiProOrderOperateBarView>(R.id.cancelOperateBarView)?.let { v ->
            v.setCallback(object : AggTaxiProOrderOperateBarView.OnCallback {
                override fun onMoreOperateClick() {}
                override fun onMoreOperateExpose() {}
                override fun onItemClick(type: Int) = handleOperate(type)
            })
        }
        viewDelegate.getView<AggTaxiProOrderPriceView>(R.id.cancelOrderPriceView)?.setCallback(object :
            AggTaxiProOrderPriceView.OnCallback {
            override fun onPriceDetailClick() {}
            // Each confirm tap starts a new payment, apart from the payFeeShown guard.
            override fun onConfirmPayClick() = payCancelFee()
        })
        // Clicks reach the cancel handler only after it exists; earlier taps do nothing.
        viewDelegate.getView<TextView>(R.id.tvReCallingOrder)?.setOnClickListener { onRepublishClick(it) }
    }
}
