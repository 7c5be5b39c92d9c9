package com.cytavel.alipayauth.provider

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.AuthTask
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener

/**
 * Runs an Alipay auth through the Alipay SDK (authV2 blocks, so on a worker thread) and hands its
 * result to iAuthGrantListener on the main thread. The SDK needs an Activity; any other context
 * fails at once.
 */
class AliAuthManager(private val context: Context) {

    var iAuthGrantListener: OnAliPayAuthListener? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    fun startAuth(authInfo: AliPayAuthInfo) {
        val activity = context as? Activity
        if (activity == null) {
            report(AliAuthResultModel(null))
            return
        }
        Thread {
            val result = AuthTask(activity).authV2(authInfo.orderInfo, true)
            mainHandler.post { report(AliAuthResultModel(result)) }
        }.start()
    }

    private fun report(resultModel: AliAuthResultModel) {
        if (resultModel.isSuccess) {
            iAuthGrantListener?.success(resultModel)
        } else {
            iAuthGrantListener?.fail(resultModel)
        }
    }
}
