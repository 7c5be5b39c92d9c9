/*
 * Entry points for the pre-cashier. showDialog hands the whole flow to a dialog helper.
 * getPreCashierChannelData builds a pay-type request, fetches it off the main thread and reports
 * one channel result through the caller's callbacks. A successful response goes through
 * chooseDefaultChannel. An API failure other than code 4005 falls back to a locally built default
 * for the request's clientStyleType. Login problems, code 4005 and missing or unavailable channels
 * reach failedCallback with a PreCashierError code and message.
 */
package com.cytavel.allpay.precashier

import android.app.Activity
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.base.net.PayBaseService
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.precashier.entity.PreCashierChannelDataResult
import com.cytavel.allpay.precashier.entity.PreCashierDialogRequest
import com.cytavel.allpay.precashier.entity.PreCashierError
import com.cytavel.allpay.precashier.entity.PreCashierRequest
import com.cytavel.allpay.precashier.helper.PreCashierDataHelper
import com.cytavel.allpay.precashier.helper.PreCashierDialogHelper
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object PreCashier {

    /**
     * 进入预收银台
     */
    fun showDialog(context: Activity, request: PreCashierDialogRequest, callback: (PayTypeBean) -> Unit) {
        // A new helper is created on each call, so no dialog state carries over between calls.
        PreCashierDialogHelper().show(context, request, callback)
    }

    /**
     * 预收银台获取渠道数据
     */
    fun getPreCashierChannelData(context: Activity,
                                 model: PreCashierRequest,
                                 succeedCallback: (data: PreCashierChannelDataResult) -> Unit,
                                 failedCallback: (errorCode: Int, errorMsg: String) -> Unit) {
        // The request runs on Schedulers.io() and results are observed on the Android main thread,
        // so both callbacks may touch UI directly.
        HelloAllPayNetClient.createService(PayBaseService::class.java)
                .getPayTypeData(PreCashierDataHelper.buildPayTypeRequest(context, model))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<PayTypeData>() {
                    // The base handling runs first, and then the caller receives NOT_LOGIN.
                    override fun notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid()
                        failedCallback.invoke(PreCashierError.NOT_LOGIN.errorCode, PreCashierError.NOT_LOGIN.errorMsg)
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                        // Code 4005 fails without trying the fallback. Any other code, for example
                        // 500, still reaches succeedCallback if the default channel is available.
                        if (4005 == code) {
                            failedCallback.invoke(PreCashierError.LOAD_CHANNEL_FAILED.errorCode, PreCashierError.LOAD_CHANNEL_FAILED.errorMsg)
                        } else {
                            val preCashierChannelDataResult: PreCashierChannelDataResult = PreCashierDataHelper.buildDefaultChannelResult(model.clientStyleType)
                            if (preCashierChannelDataResult.isAvailable()) {
                                succeedCallback.invoke(preCashierChannelDataResult)
                            } else {
                                failedCallback.invoke(PreCashierError.LOAD_CHANNEL_FAILED.errorCode, PreCashierError.LOAD_CHANNEL_FAILED.errorMsg)
                            }
                        }
                    }

                    override fun onApiSuccess(data: PayTypeData) {
                        super.onApiSuccess(data)
                        // The result can be null. Null and unavailable results are both treated as
                        // LOAD_CHANNEL_FAILED.
                        val preCashierChannelDataResult: PreCashierChannelDataResult? = PreCashierDataHelper.chooseDefaultChannel(context, model.amount, data)
                        if (null == preCashierChannelDataResult || !preCashierChannelDataResult.isAvailable()) {
                            failedCallback.invoke(PreCashierError.LOAD_CHANNEL_FAILED.errorCode, PreCashierError.LOAD_CHANNEL_FAILED.errorMsg)
                        } else {
                            succeedCallback.invoke(preCashierChannelDataResult)
                        }
                    }
                })
    }
}
