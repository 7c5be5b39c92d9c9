/*
 * Turns the authorization SDK's grant callbacks into calls of a caller-supplied function that
 * takes a status code and an optional AuthInfo. Each outcome is first posted to the activity's UI
 * thread, and a null function makes both outcomes no-ops.
 */
package com.cytavel.userbundle.remote.service.alipayauth

import android.app.Activity
import com.cytavel.aliauth.model.IAuthGrantListener
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.user.service.services.alipayauth.model.AuthInfo

class AliPayAuthGrantListener(private val activity: Activity, private val function: ((authStatusCode: Int, authInfo: AuthInfo?) -> Unit)?) : IAuthGrantListener {

    companion object {
        // 状态码：0 授权成功
        private fun notifySuccess(function: ((authStatusCode: Int, authInfo: AuthInfo?) -> Unit)?, result: AliAuthResultModel) {
            function?.invoke(0, AuthInfo(result.authCode))
        }

        // 状态码：3 授权失败
        private fun notifyFail(function: ((authStatusCode: Int, authInfo: AuthInfo?) -> Unit)?) {
            function?.invoke(3, null)
        }
    }

    override fun grantSuccess(aliAuthResultModel: AliAuthResultModel) {
        activity.runOnUiThread { notifySuccess(function, aliAuthResultModel) }
    }

    override fun grantFail(aliAuthResultModel: AliAuthResultModel) {
        // The failure result model is discarded, so the caller only learns status code 3 with null
        // info.
        activity.runOnUiThread { notifyFail(function) }
    }

}
