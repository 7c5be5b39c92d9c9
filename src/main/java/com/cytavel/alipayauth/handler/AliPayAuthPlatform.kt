/*
 * Runs the ALIPAY auth: startAuth takes an AliPayAuthInfo out of the Bundle and starts a new
 * AliAuthManager with it. The manager's success or fail result goes to the caller's AuthListener,
 * and the latest result is kept in aliAuthResultModel.
 */
package com.cytavel.alipayauth.handler

import android.content.Context
import android.os.Bundle

import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener
import com.cytavel.alipayauth.provider.AliAuthManager
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener

@ThirdPartyAuthService(name = "ALIPAY")
class AliPayAuthPlatform(context: Context, platformConfig: PlatformConfig) :
    AliPayPlatform(context, platformConfig) {

    override fun init(context: Context) {}
    
    override fun startAuth(
        context: Context,
        bundle: Bundle?,
        authListener: AuthListener<AliAuthResultModel>
    ) {
        // Cleared first so that aliAuthResultModel holds no result from an earlier run until the
        // new callback arrives.
        aliAuthResultModel = null
        // If the bundle is null or has no "authInfo" entry, the chain stops and no manager is
        // created. A value of another type throws ClassCastException at the cast.
        bundle?.getSerializable("authInfo")?.let { it as AliPayAuthInfo }?.let { authInfo ->
            AliAuthManager(context).apply {
                iAuthGrantListener = object : OnAliPayAuthListener {

                    override fun success(resultModel: AliAuthResultModel) {
                        // Stored before the listener runs, so the listener can already read it
                        // from the platform.
                        aliAuthResultModel = resultModel
                        authListener.onSuccess(resultModel)
                    }

                    override fun fail(resultModel: AliAuthResultModel) {
                        // On failure the listener gets resultStatus and memo rather than the
                        // model, but the full model is still kept here.
                        aliAuthResultModel = resultModel
                        authListener.onFailed(
                           resultModel.resultStatus,
                           resultModel.memo
                        )
                    }
                }
            }.startAuth(authInfo)
        }
    }

}
