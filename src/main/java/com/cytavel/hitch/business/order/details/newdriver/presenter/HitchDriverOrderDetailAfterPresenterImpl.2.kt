package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.blame.model.api.HitchBlameBeforeApplySubmitReq
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.userpage.model.api.BlackRequest
import com.cytavel.hitch.business.order.details.dialog.HitchBlameDialog
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.showToast
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverOrderDetailAfterPresenterImpl(
    context: Context,
    val view: HitchDriverOrderDetailAfterPresenter.View
) : AbstractMustLoginPresenter(context, view),
    HitchDriverOrderDetailAfterPresenter {

    private var driverPaxJourney: DriverPaxJourney? = null

    private var driverOrderDetail: DriverOrderDetail? = null

    /**
     * Without a loaded order detail, only a toast is shown and payment never starts.
     */
    private fun doPayNew(prePaymentOrder: PrePaymentOrderInfo) {
        if (driverOrderDetail == null) {
            context.showToast("order is null, can't pay")
            return
        }

        // The pay request carries exactly one order, and the total amount equals that order's
        // amount.
        val orders = ArrayList<OrderInfoBean>()
        val first = OrderInfoBean().apply {
            amount = prePaymentOrder.amount.formatMoney()
            guid = prePaymentOrder.guid
            type = "1"
            businessType = "5"
        }
        orders.add(first)

        val paramsBean = AllPayCoreModel(
            first.businessType,
            prePaymentOrder.chargeType,
            prePaymentOrder.amount.formatMoney(),
            orders
        ).apply {
            // The brief display mode is used when the pre-payment info allows history pay
            // channels.
            displayMode = if (prePaymentOrder.supportHistoryPayChannel) {
                DisplayModeEnum.BRIEF
            } else {
                DisplayModeEnum.NORMAL
            }
        }

        // If the context is not an Activity, nothing happens and no callback fires.
        val activity = context as? Activity
        if (activity != null) {
            HelloAllPay.createAllPay(
                activity,
                paramsBean,
                object : AggregateResultListener {
                    override fun onFail(
                        errorCode: Int,
                        errorMessage: String?
                    ) {
                        context.showToast(
                            if (errorMessage.isNullOrEmpty()) {
                                // Falls back to the generic failure text when the service gives no
                                // message.
                                getString(R.string.hitch_pay_fail)
                            } else {
                                errorMessage
                            }
                        )
                    }

                    override fun onSuccess() {
                        // On success only a refresh is requested. The screen reloads the order to
                        // show the paid state.
                        view.refreshOrder()
                    }
                }
            )
        }
    }

    // Maps the after-sale source type of the order to its tracking value.
    private fun getAfterSourceUbt(): String {
        // A null detail, a null source type or an unlisted code all map to "-1".
        return driverOrderDetail?.afterFromType?.let { from ->
            when (from) {
                204 -> "1"
                205 -> "2"
                201 -> "3"
                202 -> "4"
                203 -> "5"
                else -> "-1"
            }
        } ?: "-1"
    }

    private var lastLoadBannerOrderStatus: Int? = null
    private var bannerJob: Job? = null

    private fun getBannerMsg() {
        val item = driverPaxJourney ?: return

        // Status 60 never loads a banner.
        if (item.orderStatus == 60) {
            return
        }

        val orderStatus = item.orderStatus
        // Loads at most once per order status. A repeated refresh with the same status is skipped,
        // so only a status change triggers a new request.
        if (lastLoadBannerOrderStatus != null &&
            lastLoadBannerOrderStatus == orderStatus
        ) {
            return
        }

        // The status is recorded before the detail check, so if the detail is null this status is
        // still treated as loaded.
        lastLoadBannerOrderStatus = item.orderStatus
        val orderDetail = driverOrderDetail
        if (orderDetail != null) {
            // Cancels the previous banner request so an older status cannot overwrite the newer
            // result.
            bannerJob?.cancel()
            bannerJob = coroutine?.launch {
                loadBannerMsg(orderDetail, item)
            }
        }
    }

    private suspend fun getBlameContent(amount: Int) {
        val response = HitchDriverRepo.paxBlameDialogContent(driverPaxJourney?.passengerJourneyGuid.orEmpty())
        // A success with null data shows nothing.
        if (response.isSuccess) {
            response.data?.let { item ->
                val dialog = HitchBlameDialog.newInstance(item, amount)
                dialog.setResultCallback {
                    dialog.dismiss()
                    view.refreshOrder()
                }
                // Assumes the context is an AppCompatActivity. Any other context throws here.
                dialog.show((context as AppCompatActivity).supportFragmentManager)
            }
        } else {
            // A failure without a message neither toasts nor refreshes.
            if (response.msg != null) {
                context.showToast(response.msg)
                view.refreshOrder()
            }
        }

    }

    fun notifyHighwayFee(driverOrderDetail: DriverOrderDetail) {
        // The highway fee notice is shown only for the passenger journey currently held by this
        // presenter.
        val paxJourney = driverOrderDetail.paxJourneys.find {
            it.passengerJourneyGuid == driverPaxJourney?.passengerJourneyGuid
        }
        if (paxJourney != null) {
            view.showHighwayFeeNotify(paxJourney.highwayFeeInfo?.highwayFeeNotifyData, "1")
        }
    }

    private fun prePayNew() {
        view.showLoading()
        coroutine.launch {
            val paramsBean = HitchPrePaymentOrderRequest()
            paramsBean.paySubject = "driver"
            paramsBean.chargeType = 2
            paramsBean.paxOrderGuid = driverPaxJourney?.passengerJourneyGuid.orEmpty()

            val result = HitchCommonRepo.getPrePaymentOrder(paramsBean, this@HitchDriverOrderDetailAfterPresenterImpl)
            // Loading is hidden before the result is checked. A failure or empty data ends
            // silently without paying.
            view.hideLoading()
            val data = result.data
            if (result.isSuccess && data != null) {
                doPayNew(data)
            }
        }
    }

    private fun showPaySuccess(amount: Int, block: (() -> Unit)? = null) {
        val view = LayoutInflater.from(context).inflate(R.layout.hitch_dialog_pay_success, null)
        view.findViewById<TextView>(R.id.tvContent).text =
            getString(R.string.hitch_amount_yuan, amount.formatMoney())
        val dialog = ShareDialog(context)
        dialog.setContentView(view)
        dialog.show()
        view.findViewById<View>(R.id.ivClose).setOnClickListener { dialog.dismiss() }
        // The block runs right after the dialog is shown, not when it is closed.
        block?.invoke()
    }

    fun showVerifyPlatformJoin(
        journeyId: String,
        roleType: Int
    ) {
        coroutine.launch {
            view.showLoading()
            val ret = HitchCommonRepo.hitchBlameBeforeApplySubmit(
                HitchBlameBeforeApplySubmitReq().apply {
                    paxJourneyGuid = journeyId
                    this.roleType = roleType
                }
            )
            view.hideLoading()
            if (!ret.isSuccess) {
                context?.showToast(ret.msg ?: "")
            }
            // Refreshes whether or not the submit succeeded.
            view.refreshOrder()
        }
    }

    override fun addToBlack() {
        val passengerId = driverOrderDetail?.paxJourneys?.find {
            it.passengerJourneyGuid == driverPaxJourney?.passengerJourneyGuid
        }?.passengerId
        // Nothing is requested when no matching passenger id is found, so no loading is shown.
        if (passengerId.isNullOrEmpty()) {
            return
        }
        coroutine.launch {
            view.showLoading()
            val response = HitchCommonRepo.black(
                BlackRequest().apply {
                    this.status = 1
                    this.blackUserRole = 2
                    this.blackUserNewId = passengerId
                    this.source = 1
                    this.orderId = driverPaxJourney?.passengerJourneyGuid
                },
                this@HitchDriverOrderDetailAfterPresenterImpl
            )
            // A failed request shows no message. Loading is still hidden.
            if (response.isSuccess) {
                view.showMessage(getString(R.string.hitch_black_success))
            }
            view.hideLoading()
        }
    }

}
