package com.cytavel.platform.balance.helper

import android.app.Activity
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener
import com.cytavel.alipayauth.provider.AliAuthManager

/**
 * Gets an Alipay auth code for binding an Alipay account: [authParams] is the signed auth string
 * the page got from the server. [onSuccess] gets {"authCode": ...}; [onFail] the SDK's message.
 */
object AliAuthHelper {

    fun authorize(
        activity: Activity,
        authParams: String?,
        onSuccess: (Map<String, Any>) -> Unit,
        onFail: (String) -> Unit
    ) {
        if (authParams.isNullOrEmpty()) {
            onFail("authParams is empty")
            return
        }
        AliAuthManager(activity).apply {
            iAuthGrantListener = object : OnAliPayAuthListener {
                override fun success(resultModel: AliAuthResultModel) {
                    onSuccess(mapOf("authCode" to (resultModel.authCode ?: "")))
                }

                override fun fail(resultModel: AliAuthResultModel) {
                    onFail(resultModel.memo)
                }
            }
        }.startAuth(AliPayAuthInfo().apply { orderInfo = authParams })
    }
}
