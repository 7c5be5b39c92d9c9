package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.im.imReceiveFlow
import com.cytavel.eco_middle_business.business.contactFailed.manager.ContactFailedTcpFlow
import com.cytavel.eco_middle_business.business.pay.model.EcoPayEntity
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.tcp.EcoPaxTcpFlow
import com.cytavel.ecoexpress.business.contactFailed.view.PhoneContactFailedView
import com.cytavel.ecoexpress.business.taxi.orderProcess.ubt.AggTaxiOrderProcessUbtHelper
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderOperateBarView
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderPriceView
import com.cytavel.ecoexpress.business.taxi.payAfterRide.OnSignClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.payment.config.HLPHPaymentABManager
import com.cytavel.hlph.payment.manager.HLPHPaymentManager
import com.cytavel.hlph.payment.manager.enums.EnumPaySubject
import com.cytavel.hlph.payment.manager.model.HLPHPaymentModel
import com.cytavel.hlph.payment.manager.model.HLPHPaymentResult
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AggTaxiOrderProInfo : EcoSubActModule() {

    companion object {
        const val TYPE_CALL = 1
    }

    lateinit var changeMobileReceiver: ChangeMobileReceiver
    private var eventJob: Job? = null

    fun bindViews() {
        /**
         * 联系电话、更多功能等操作按钮栏
         */
        val orderOperateBarView = getViewDelegate().getView<AggTaxiProOrderOperateBarView>(
            R.id.proOrderOperateBarView)
        orderOperateBarView?.setCallback(object : AggTaxiProOrderOperateBarView.OnCallback {
            override fun onItemClick(pos: Int) {
                // Every item click sets the pax type first, including the call button.
                setPaxType(pos)
                // 联系电话按钮点击后展示联系失败提示
                if (TYPE_CALL == pos) {
                    onContactFailedViewShown(getViewDelegate().getView<PhoneContactFailedView>(
                        R.id.phoneContactFailedView))
                }
            }

            override fun onMoreOperateClick() {
                // The order info refresh starts before the click is tracked, and tracking reads
                // the detail value current at click time.
                refreshOrderInfo()
                AggTaxiOrderProcessUbtHelper.ubtClickMoreOperation(
                    vm.orderDetailData().value
                )
            }

            override fun onMoreOperateExpose() {
                AggTaxiOrderProcessUbtHelper.ubtExposeMoreOperation(vm.orderDetailData().value)
            }
        })

        val priceLayout = getViewDelegate().getView<LinearLayout>(R.id.proOrderPriceView)
        if (priceLayout != null) {
            // Margins are only changed when the parent uses LinearLayout params; otherwise the
            // layout is left as is.
            val params = priceLayout.layoutParams as? LinearLayout.LayoutParams
            if (params != null) {
                // 2dp is scaled by screen density, e.g. 6px at density 3.0.
                val margin = DeviceUtil.dp2px(activity, 2.0f)
                params.topMargin = margin
                params.bottomMargin = margin
                // Assigning the params back makes the view request a new layout.
                priceLayout.layoutParams = params
            }
        }
        /**
         * 价格控件：确认付款、查看明细
         */
        getViewDelegate().getView<AggTaxiProOrderPriceView>(R.id.proOrderPriceView)
            ?.setCallback(object : AggTaxiProOrderPriceView.OnCallback {
                override fun onConfirmPayClick() {
                    onConfirmPay()
                }

                override fun onPriceDetailClick() {
                    showPriceDetail()
                }
            })

        // 绑定先乘后付签约横幅的点击回调
        payAfterRideSignBannerView?.setOnSignClickListener(PayAfterRideSignClickListener())
    }

    /**
     * 签约用户行为回调
     */
    inner class PayAfterRideSignClickListener : OnSignClickListener {
        /**
         * 已签约
         */
        override fun onSignConfirmed() {
            // Only a confirmed signing refreshes the whole layout; dismiss and close refresh the
            // driver section alone.
            refreshOrderDriver()
            refreshLayout()
        }

        /**
         * 用户未签约
         */
        override fun onSignDismissed() {
            refreshOrderDriver()
        }

        /**
         * 用户点击签约
         */
        override fun onSignClicked() {
            refreshActionButtons()
        }

        /**
         * 用户点击关闭
         */
        override fun onCloseClick() {
            refreshOrderDriver()
        }

    }

    // 非等待应答状态或找不到联系电话按钮时隐藏联系失败提示，否则在联系电话按钮处展示
    fun updateContactFailedTip(
        orderDetail: EcoOrderDetailResult?,
        orderOperateBarView: AggTaxiProOrderOperateBarView,
    ) {
        val contactFailView =
            getViewDelegate().getView<PhoneContactFailedView>(R.id.phoneContactFailedView)

        if (!orderDetail.isWaitingOrderState()) {
            hideContactFailedView(contactFailView)
            return
        }
        // The tip is anchored to the call button, so without one it stays hidden.
        val callView = orderOperateBarView.findItemViewByType(TYPE_CALL)
        if (callView == null) {
            hideContactFailedView(contactFailView)
            return
        }

        val eventPageTipConfig = orderDetail.buildOperationTip()
        phoneBindingTipsChecker.check(callView, contactFailView, eventPageTipConfig)
    }

    fun initObserver() {
        // The pushed value is ignored; each push only triggers a fresh order detail query. The job
        // is kept in eventJob so it can be cancelled.
        eventJob = EcoPaxTcpFlow.orderDetailFlow().onEach {
            vm.queryOrderDetail()
        }.launchIn(lifecycleScope)
        vm.shareConfigResultData().observe(this) { onShareConfigResult(it) }
        vm.shareConfigData().observe(this) { onShareConfigChanged(it) }
        vm.remainingDistanceData().observe(this) { onRemainingDistanceChanged(it) }
        vm.orderDetailData().observe(this) { onOrderDetailUpdated(it) }
        // IM messages are shared across orders, so only those for this order's guid refresh the
        // status.
        imReceiveFlow()
            .filter { it.orderGuid == vm.orderGuid() }
            .onEach { refreshOrderStatus() }
            .launchIn(lifecycleScope)
        vm.customerServiceData().observe(this) { showCustomerServiceDialog(it) }
        vm.callDriverData().observe(this) { showCallDriverDialog(it) }
        vm.imChatData().observe(this) { openImChat(it) }
        vm.insuranceLinkData().observe(this) { openInsuranceLink(it) }
        vm.apiErrorStateData().observe(this) { handleApiErrorState(it) }
        vm.booleanResultData().observe(this) { onBooleanResult(it) }
        vm.modifyDestinationData().observe(this) { onModifyDestRes(it) }
        vm.apiStateData().observe(this) { handleApiState(it) }
        vm.confirmChangeDestData().observe(this) { onConfirmChangeDest(it) }
        vm.payApiStateData().observe(this) { handlePayApiState(it) }
        vm.refreshPairData().observe(this, { refreshOnPair(it) })
        vm.refreshTripleData().observe(this, { refreshUnlessCode(it) })
        vm.destChangedCheckData().observe(this) { showDestChangedCheckDialog(it) }
        vm.destChangedCloseData().observe(this) { showDestChangedCloseDialog(it) }
        vm.modifyStartPointData().observe(this) { showModifyStartPointSuccess(it) }
        vm.cancelConfirmDialogData().observe(this) { showCancelConfirmDialog(it) }
        vm.cancelConfirmConfigData().observe(this) { onCancelConfirmConfigChanged(it) }
        vm.dialogStateData().observe(this) { onDialogStateChanged(it) }
        vm.dialogToastStateData().observe(this) { onDialogStateChangedWithToast(it) }
        vm.cancelOrderInfoData().observe(this) { onCancelOrderInfoChanged(it) }
        vm.highwayFeeData().observe(this) { onHighwayFeeChanged(it) }
        vm.signStatusData().observe(this) { onSignStatusChanged(it) }
        // 联系失败TCP推送
        ContactFailedTcpFlow.activeContactFailedFlow().onEach {
            if (it == null || activity.isDestroyed) return@onEach
            onActiveContactFailed(it)
        }.launchIn(activity.lifecycleScope)
        ContactFailedTcpFlow.passiveContactFailedFlow().onEach {
            // The destroyed check runs before the null check, so no push is handled once the
            // activity is gone.
            if (activity.isDestroyed) return@onEach
            if (it != null) {
                onPassiveContactFailed(it)
            }
        }.launchIn(activity.lifecycleScope)
    }

    fun autoFreePay() {
        val orderDetail = vm.orderDetailData().value ?: return
        val lastOrderDetail = vm.lastOrderDetailData().value
        // Pay only when the order status differs from the previous detail, so repeated updates
        // with the same status never start a second payment. With no previous detail the
        // comparison is against null and payment proceeds.
        if (lastOrderDetail?.status == orderDetail.status) {
            return
        }
        val payEntity = EcoPayEntity()
        payEntity.paxOrderGuid = vm.orderGuid()
        payEntity.paySubject = "pax"
        // Missing detail or a missing flag means no free payment.
        payEntity.freePay = vm.orderDetailData().value?.agreePay ?: false
        payEntity.hzGuidType = vm.orderDetailData().value?.hzGuidType ?: ""
        payEntity.price = orderDetail.getPaxPrice()
        payEntity.payMainTitle = vm.orderDetailData().value?.payMainTitle ?: ""
        payEntity.paySubTitle = vm.orderDetailData().value?.paySubTitle ?: ""
        payEntity.autoFreePay = true
        payEntity.paySceneId = "eco_pax_orderDetail_prePay"
        // 需补差价时按乘客需补的差价金额支付
        if (needsPriceDiffFill(orderDetail) || (vm.orderDetailData().value?.hasPostPayCreditDiff() == true)) {
            payEntity.paymentType = 5
            // If the price diff is missing, amount becomes an empty string rather than keeping a
            // stale value.
            payEntity.amount = orderDetail.priceInfo?.passengerNeedPayPriceDiff?.toString() ?: ""
        }
        // AB开启时走HLPHPaymentManager支付，否则交由vm支付
        if (HLPHPaymentABManager.isPaymentManagerEnabled()) {
            // This launch is tied to the activity's lifecycle, not the module's. The payment call
            // waits until the activity is resumed and is suspended while it is paused.
            activity.lifecycleScope.launchWhenResumed {
                val result = HLPHPaymentManager.pay(
                    activity,
                    HLPHPaymentModel(
                        payEntity.paySceneId,
                        vm.orderGuid(),
                        EnumPaySubject.PAX,
                        payEntity.paymentType,
                        payEntity.amount.toIntOrNull()
                    )
                )
                // 支付成功后刷新订单
                if (result is HLPHPaymentResult.Success) {
                    // Only a Success result refreshes the order. Any other result leaves the
                    // current detail unchanged.
                    vm.queryOrderDetail()
                }
            }
        } else {
            vm.payOrder(payEntity)
        }
    }

}
