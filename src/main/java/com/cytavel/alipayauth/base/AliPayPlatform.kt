/*
 * Holds the last Alipay auth result and turns an AliPayAuthInfo into a Bundle before calling the
 * Bundle-based startAuth of the base platform.
 */
package com.cytavel.alipayauth.base

import android.content.Context
import android.os.Bundle

import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.base.BasePlatform

abstract class AliPayPlatform(context: Context, platformConfig: PlatformConfig) : BasePlatform<AliAuthResultModel>(context, platformConfig) {

    var aliAuthResultModel: AliAuthResultModel? = null

    open fun startAuth(context: Context, authInfo: AliPayAuthInfo, authListener: AuthListener<AliAuthResultModel>) {
        val intent = Bundle()
        // The key "authInfo" must match the key the subclass reads back from the Bundle.
        intent.putSerializable("authInfo", authInfo)
        startAuth(context, intent, authListener)
    }
}
