/*
 * Submits a passenger transfer request and hands the returned order to the aggregate payment
 * component. transferAccount reads the amount and remark from the view and sends them with the
 * order guid stored by setTransferData. Only a successful response that carries data leads to
 * startAllPay. setTransferData should therefore be called first, or the guid is empty and the
 * payment title has no recipient name. When payment succeeds, the result Intent carries the
 * remark, amount and guid under the companion keys, and the screen finishes.
 */
package com.cytavel.hitch.business.im.transfer.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.business.im.transfer.model.api.PaxTransferRequest
import com.cytavel.hitch.business.im.transfer.model.entity.PaxTransferResult
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatFenToYuan
import com.cytavel.vehicle.ext.toDoubleOrDefault
import kotlinx.coroutines.launch

class ImTransferAccountPresenterImpl(
    context: Context,
    var view: ImTransferAccountPresenter.View
) : AbstractMustLoginPresenter(context, view), ImTransferAccountPresenter {

    /**
     * Extra keys under which onSuccess returns the transfer to the calling screen.
     */
    companion object {

        const val KEY_TRANSFER_ID = "key_im_transfer_id"
        const val KEY_MONEY = "key_im_money"
        const val KEY_REMARK = "key_im_remark"

    }

    /**
     * Set by setTransferData and null until then; in that case the request sends an empty guid and
     * the payment sheet uses its default title and subtitle.
     */
    private var transferData : TransferData? = null

    /**
     * Builds a one-order payment model from the server result. The order and the model share the
     * same business type and the amount formatted from data.amount with formatFenToYuan.
     */
    private fun startAllPay(data: PaxTransferResult) {
        val orderInfo = OrderInfoBean().apply {
            amount = data.amount.formatFenToYuan()
            guid = data.guid
            type = "1"
            businessType = "5"
        }
        val orderInfos = arrayListOf(orderInfo)
        val allPayModel = AllPayCoreModel().apply {
            businessType = orderInfo.businessType
            businessScene = data.chargeType
            payMoney = data.amount.formatFenToYuan()
            orderInfoBean = orderInfos
            title = "转账给${transferData?.targetName ?: ""}"
            // Only bizType 2 gets the first warning; a null transferData or any other bizType gets
            // the second.
            subTitle = if (transferData != null && transferData!!.bizType == 2) "开始送件前请拒绝任何转账要求" else "上车前请拒绝任何转账要求"
            // When the result supports a history pay channel the brief display mode is used,
            // otherwise the normal one.
            displayMode = if (data.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
        }
        HelloAllPay.createAllPay(
            context as Activity,
            allPayModel,
            object : AggregateResultListener {
                override fun onFail(code: Int, errorMessage: String?) {
                    // A null or empty error message falls back to the generic pay-failure string.
                    view.showError(errorMessage.takeUnless { it.isNullOrEmpty() } ?: getString(R.string.hitch_pay_fail))
                }

                override fun onSuccess() {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_IM_CHAT_TRANSFER_SUCCESS,
                        view.getUbtParams().apply {
                            put("transfer_amount", data.amount.toString())
                            put("transfer_remark", view.getRemark())
                            put("transfer_id", data.guid)
                        }
                    )
                    view.setResult(
                        Activity.RESULT_OK,
                        Intent().apply {
                            putExtra(KEY_REMARK, view.getRemark())
                            putExtra(KEY_MONEY, data.amount)
                            putExtra(KEY_TRANSFER_ID, data.guid)
                        }
                    )
                    view.finish()
                }

            }
        )
    }

    // Rounded so that amounts like 0.29 do not lose a cent to floating point error
    private fun getAmountCents(): Int = Math.rint(view.getAmount().toDoubleOrDefault(0.0) * 100).toInt()

    override fun transferAccount() {
        coroutine.launch {
            view.showLoading()
            val imTransferResponse =
                    HitchPassengerRepo.paxTransferAccount(PaxTransferRequest().apply {
                        passengerJourneyGuid = transferData?.orderGuid.orEmpty()
                        freePay = false
                        // Amount in cents from the view text, so "12.5" becomes 1250.
                        amount = getAmountCents()
                        remark = view.getRemark()
                    }, this@ImTransferAccountPresenterImpl)

            view.hideLoading()
            // A failed response, or one without data, ends here after the loading indicator is
            // hidden, and no payment starts.
            imTransferResponse.takeIf { it.isSuccess }
                ?.data
                ?.let { startAllPay(it) }
        }
    }

    override  fun setTransferData(data: TransferData) {
        this.transferData = data
    }

}
