/*
 * Runs the passenger payment through HLPHPaymentManager, suspending until a result comes back. The
 * order detail is refreshed on success or cancel, and a payment-entrance click is logged
 * afterwards. The page source depends on orderStatus, while orderGuid and prePayScene are read
 * from the view model's current order detail.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT
import com.cytavel.hlph.payment.manager.HLPHPaymentManager
import com.cytavel.hlph.payment.manager.model.HLPHOrderPaymentModel
import com.cytavel.hlph.payment.manager.model.HLPHPaymentResult
import com.cytavel.publicbundle.logger.Logger

/**
 * 处理支付结果
 */
internal suspend fun OrderDetailMainCard.handlePaymentResult() {
    // hitch_pax_orderPaymentPage_driver_not_arrived/hitch_pax_orderPaymentPage_driver_arrived （hitch_pax_orderPaymentPage_driver_arrived是40）
    val paymentPageSource =
        if (orderStatus == 40) {
            "hitch_pax_orderPaymentPage_driver_arrived" // 司机已到达
        } else {
            "hitch_pax_orderPaymentPage_driver_not_arrived" // 司机未到达
        }
    val prePayScene = vm.passengerOrderDetailValue?.prePayScene
    // A missing order detail still starts payment, with an empty orderGuid.
    val result = HLPHPaymentManager.pay(getActivity(), HLPHOrderPaymentModel(
        paymentPageSource,
        vm.passengerOrderDetailValue?.orderGuid ?: "",
        prePayScene), paymentController)
    when (result) {
        is HLPHPaymentResult.Failure -> {
            //支付失败
            Logger.info("HLPHPaymentResult", "支付失败${result.msg}")
        }
        is HLPHPaymentResult.Success -> {
            //支付成功
            Logger.info("HLPHPaymentResult", "支付成功")
            // Success and cancel both reload the order detail so the card shows the latest state.
            // Failure only logs.
            vm.refreshOrderDetail()
        }
        is HLPHPaymentResult.Cancel -> {
            //用户取消
            Logger.info("HLPHPaymentResult", "支付取消")
            vm.refreshOrderDetail()
        }
    }

    // Tracked after payment returns, whatever the result. It uses a copy of the UBT params with
    // pay_before_boarding_type set to "1" only when payBeforeDiff is true; false or null gives
    // "0".
    DetailPassengerUbt.Click.CLICK_HITCH_PASSENGER_PAYMENT_ENTRANCE.putAllBusinessInfo(
        ubtHelper.buildUbtParams().let { map ->
            HashMap(map).apply {
                putAll(
                    mapOf(
                        "pay_before_boarding_type" to (if (vm.passengerOrderDetailValue?.payBeforeDiff == true) "1" else "0")
                    )
                )
            }
        }
    )?.let { HiUBT.getInstance().track(it) }
}
