/*
 * Builds a payment request from a PrePaymentOrderInfo and opens the payment UI with it. It
 * suspends until CheckoutResultListener reports back, then emits the order info to the collector.
 * The main order is always the first entry, and a coupon-package order is added after it when that
 * order's guid is present. A payment failure resumes the coroutine with an exception, so nothing
 * is emitted in that case.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.utils.formatFenToYuan
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun FlowCollector<PrePaymentOrderInfo>.checkout(
	prePaymentOrder: PrePaymentOrderInfo,
	activity: AppCompatActivity
) {
	val infoBeanList = ArrayList<OrderInfoBean>()
	val payOrder = OrderInfoBean().also {
		// Amounts come in as numbers and are turned into display text with formatFenToYuan.
		it.amount = prePaymentOrder.amount.formatFenToYuan()
		it.guid = prePaymentOrder.guid
		it.type = "1"
		it.businessType = prePaymentOrder.businessType
	}
	infoBeanList.add(payOrder)

	// A null or empty coupon-package guid means only the main order is paid.
	var isSupportCouponPackage = !TextUtils.isEmpty(prePaymentOrder.couponPackageWaitPayOrderGuid)
	if (isSupportCouponPackage) {
		val couponPackageWaitPayOrder = OrderInfoBean().also {
			it.amount = prePaymentOrder.couponPackageWaitPayOrderAmount.formatFenToYuan()
			it.guid = prePaymentOrder.couponPackageWaitPayOrderGuid
			it.type = "1"
			it.businessType = prePaymentOrder.businessType
		}
		infoBeanList.add(couponPackageWaitPayOrder)
	}

	// The charged total is totalWaitPayOrderAmount when a coupon package is included; otherwise it
	// is the main order amount alone.
	val allPayCoreModel = AllPayCoreModel(
		payOrder.businessType,
		prePaymentOrder.chargeType,
		(if (isSupportCouponPackage) prePaymentOrder.totalWaitPayOrderAmount else prePaymentOrder.amount).formatFenToYuan(),
		infoBeanList
	).apply {
		// BRIEF mode is used when a history pay channel is supported, and NORMAL otherwise.
		displayMode =
			if (prePaymentOrder.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
		// Title and subtitle are replaced only when a main title is present; the subtitle is
		// copied even if it is empty.
		if (!TextUtils.isEmpty(prePaymentOrder.payMainTitle)) {
			title = prePaymentOrder.payMainTitle
			subTitle = prePaymentOrder.paySubTitle
		}
	}

	// Suspends until the listener resumes it. If the coroutine is cancelled, the listener's
	// isActive check makes it ignore any later callback.
	val result = suspendCancellableCoroutine<PrePaymentOrderInfo> { continuation ->
		HelloAllPay.createAllPay(activity, allPayCoreModel, CheckoutResultListener(continuation, prePaymentOrder))
	}
	emit(result)
}
