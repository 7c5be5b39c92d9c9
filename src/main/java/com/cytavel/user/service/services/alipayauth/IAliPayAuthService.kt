package com.cytavel.user.service.services.alipayauth

import android.app.Activity
import android.content.Context
import com.cytavel.user.service.services.alipayauth.listener.OnAlipayAuthListener
import com.cytavel.user.service.services.alipayauth.model.AuthInfo
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope

/**
 * The user module's real-name (autonym) certification through Alipay. The callbacks get a result
 * code and the certification (certStatus 1: certified), or the Alipay grant.
 */
interface IAliPayAuthService {

    fun startAliPayDirect(context: Activity, certScope: CertScope, function: ((Int, AuthInfo?) -> Unit)?)

    fun startAliPayAuth(context: Context, scope: CertScope?, listener: OnAlipayAuthListener)

    fun startAliPayFast(context: Context, scope: CertScope?, function: ((Int, AutonymInfo?) -> Unit)?)

    fun startFastAuthActivity(context: Context, subTitle: String, scope: CertScope?, function: ((Int, AutonymInfo?) -> Unit)?)

    fun getAutonymStatus(context: Context, function: ((status: Int, AutonymInfo?) -> Unit)?)

    fun startAutonymActivity(context: Context, function: ((Int, AutonymInfo?) -> Unit)?)

    /** Certifies in place (the fast Alipay flow). */
    fun startCertification(context: Context, scope: CertScope?, function: ((Int, AutonymInfo?) -> Unit)?) =
        startAliPayFast(context, scope, function)

    /** Certifies on the fast certification page, under the given subtitle. */
    fun startAuth(context: Context, subTitle: String, scope: CertScope?, function: ((Int, AutonymInfo?) -> Unit)?) =
        startFastAuthActivity(context, subTitle, scope, function)
}
