/*
 * Shows or hides a highway-fee banner on the passenger order detail screen and starts the fee
 * payment. `onCreate` observes the view model's passenger order detail, and each emission either
 * fills the banner with a styled status, amount and label or hides it. Both paths set
 * `layoutChanged` to true so that other observers can react to the size change. The pay button
 * appears only for pay status 1. Tapping it chains a fee request, a checkout and a detail refresh
 * on the lifecycle scope, with a loading indicator and a result toast.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.cytavel.express.common.ext.dismissLoading
import com.cytavel.express.common.ext.showLoading
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class OrderDetailHighFeeIndicateCard(activity: AppCompatActivity) : AssociateActivity(activity) {
    /**
     * Created on first use, so it is resolved only when `onCreate` or a click first needs it.
     */
    val viewModel by lazy { ViewModelProvider(this)[HitchOrderDetailPassengerViewModel::class.java] }

    private fun onPayHighFeeClick(view: View) {
        payHighwayFee()
    }

    private fun onPassengerDetailChanged(detail: PassengerOrderDetail?) {
        // A null detail, missing fee info, or any failed check all lead to the same hide path.
        if (detail != null) {
            val orderStatus = detail.status
            val highwayFeeInfo = detail.highwayFeeInfo
            if (highwayFeeInfo != null) {
                // All three conditions must hold: for example, status 40 with pay status 2 and
                // `showBanner` true shows the paid banner, while status 30 hides it.
                if (orderStatus > 30 && highwayFeeInfo.highwayFeePayStatus > 0 && highwayFeeInfo.showBanner) {
                    showHighFeeIndicate(highwayFeeInfo, detail.needPayHighwayFee)
                } else {
                    hideHighFeeIndicate()
                }
            } else {
                hideHighFeeIndicate()
            }
        } else {
            hideHighFeeIndicate()
        }
    }

    private fun showHighFeeIndicate(
        highwayFeeInfo: PassengerOrderDetail.HighwayFeeInfo,
        needPayHighwayFee: Int
    ) {
        hostActivity.findViewById<LinearLayout>(R.id.sll_high_fee_indicate)?.makeVisible()

        // Only pay status 1 gets the pending label, and any other positive status gets the paid
        // label.
        val payStatus =
            if (highwayFeeInfo.highwayFeePayStatus == 1) {
                "待支付"
            } else {
                "已支付"
            }

        // The three segments render as one line: status, then the orange amount formatted with
        // `##.#` plus 元, then the fee label.
        hostActivity.findViewById<RichTextView>(R.id.tv_fee_indicate)?.setRichText(
            RichTextEntity(
                defaultTextFontWeight = "medium",
                defaultTextFontSize = 16f,
                richTextDetailList = listOf(
                    RichTextDetail(text = payStatus, textColor = "#242629"),
                    RichTextDetail(
                        text = needPayHighwayFee.formatMoney("##.#") + "元", textColor = "#FE5D00"
                    ),
                    RichTextDetail(text = "高速费", textColor = "#242629")
                )
            )
        )

        if (highwayFeeInfo.highwayFeePayStatus == 1) {
            hostActivity
                .findViewById<TextView>(R.id.tv_pay_high_fee)
                ?.makeVisible()
            // `setOnClickListener` replaces any earlier listener, so repeated detail emissions do
            // not stack click handlers.
            hostActivity.findViewById<TextView>(R.id.tv_pay_high_fee)?.setOnClickListener {
                onPayHighFeeClick(it)
            }
        } else {
            // Invisible rather than gone keeps the button's space, so the banner's layout does not
            // shift when the status changes.
            hostActivity
                .findViewById<TextView>(R.id.tv_pay_high_fee)
                ?.makeInvisible()
        }

        viewModel.layoutChanged.value = true
    }

    private fun hideHighFeeIndicate() {
        // Gone removes the banner's space entirely, which is why the layout change is signalled.
        hostActivity.findViewById<LinearLayout>(R.id.sll_high_fee_indicate)?.makeGone()

        viewModel.layoutChanged.value = true
    }

    private fun payHighwayFee() {
        // Nothing happens before a detail has loaded, and the coupon flag falls back to false when
        // coupon info or its flag is null.
        viewModel.passengerOrderDetailValue?.let {
            viewModel
                .payHighWayFee(it.couponInfo?.couponIsSelectFlag ?: false)
                .onStart {
                    hostActivity.showLoading()
                }
                .flatMapLatest { cashierData ->
                    hostActivity.dismissLoading()
                    // Each cashier result is mapped to a checkout flow, and a newer result cancels
                    // a checkout still in progress.
                    viewModel.checkout(hostActivity, cashierData)
                }
                .onEach {
                    // Runs for every successful checkout emission.
                    viewModel.refreshOrderDetail()
                    hostActivity.showToast("支付高速费成功")
                }
                .onCompletion {
                    // Runs on success, failure or cancellation, so the detail is refreshed and
                    // loading is dismissed in every case.
                    viewModel.refreshOrderDetail()
                    hostActivity.dismissLoading()
                }
                .catch {
                    // Placed last, so it also catches exceptions thrown inside `onEach` and
                    // `onCompletion`.
                    hostActivity.dismissLoading()
                    hostActivity.showToast("支付高速费失败")
                }
                .launchIn(lifecycleScope)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The observer is bound to this object's lifecycle, so updates stop once it is destroyed.
        viewModel.passengerOrderDetail.observe(this) {
            onPassengerDetailChanged(it)
        }
    }
}
