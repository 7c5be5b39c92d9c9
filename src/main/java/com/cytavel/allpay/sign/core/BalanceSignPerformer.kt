package com.cytavel.allpay.sign.core

import android.app.Activity
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.allpay.sign.net.PaySignService
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.utils.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 余额代扣签约：向服务端申请签约页地址，再交给 SignHelperActivity 的余额签约模块打开并查询结果
 */
class BalanceSignPerformer {

    fun sign(activity: Activity, signModel: SettleBalanceSignModel, listener: OnSignResultListener?) {
        val request = GetBalanceSignRequest()
        if (!signModel.actionOrigin.isNullOrEmpty()) request.actionOrigin = signModel.actionOrigin
        HelloAllPayNetClient.createService(PaySignService::class.java)
            .getBalanceSign(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<String>() {
                override fun onApiSuccess(data: String) {
                    if (activity.isFinishing || activity.isDestroyed) return
                    if (data.isEmpty()) {
                        listener?.onFail(HBSignErrorType.RES_DATA_EMPTY.errorCode, HBSignErrorType.RES_DATA_EMPTY.errorMsg)
                        return
                    }
                    SignHelperActivity.start(activity, HBSignType.BALANCE.type, data, JsonUtils.toJson(signModel),
                        object : SignHelperActivity.CallBack {
                            override fun onSuccess() {
                                listener?.onSuccess()
                            }

                            override fun onFail(code: Int, msg: String) {
                                listener?.onFail(code, msg)
                            }
                        })
                }

                override fun notLoginOrTokenInvalid() {
                    listener?.onFail(BalanceSignError.NOT_LOGIN.errorCode, BalanceSignError.NOT_LOGIN.errorMsg)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    listener?.onFail(code, if (msg.isNullOrEmpty()) HBSignErrorType.UNKNOWN_ERROR.errorMsg else msg)
                }
            })
    }
}
