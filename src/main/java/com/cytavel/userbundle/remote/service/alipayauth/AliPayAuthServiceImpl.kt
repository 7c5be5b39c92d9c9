/*
 * Starts Alipay-based real-person verification flows and queries verification status. The two
 * network calls build a platform service through UserNetClient, pass the Android main-thread
 * scheduler to it and subscribe an observer that is given the caller's function. The three screen
 * and presenter flows call AutonymUtil.clear(), store the caller's function in
 * AutonymUtil.callbacks under a fresh random key and hand only that key onward.
 */
package com.cytavel.userbundle.remote.service.alipayauth

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.user.service.services.alipayauth.IAliPayAuthService
import com.cytavel.user.service.services.alipayauth.listener.OnAlipayAuthListener
import com.cytavel.user.service.services.alipayauth.model.AuthInfo
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.userbundle.account.model.AliService
import com.cytavel.userbundle.account.model.api.GetCertstatusAction
import com.cytavel.userbundle.business.autonym.AutoymService
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.autonym.system.presenter.AlipayAuthDelegate
import com.cytavel.userbundle.business.autonym.system.presenter.AlipayFastAuthPresenterImpl
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil
import com.cytavel.userbundle.net.UserNetClient
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/**
 * 实人认证
 *
 * @see AliService
 */
class AliPayAuthServiceImpl : IAliPayAuthService {
    /**
     * Sends the scope's str value as the auth request and gives the caller's function and activity
     * to StartAliPayDirectObserver. The method's result is whatever subscribe returns.
     */
    override fun startAliPayDirect(
        context: Activity,
        certScope: CertScope,
        function: ((Int, AuthInfo?) -> Unit)?
    ) =
        UserNetClient.createPlatformService(AutoymService::class.java)
            .autonymAuth(AutonymAuthAction(certScope.str))
            .a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(StartAliPayDirectObserver(function, context))

    /**
     * 通过 [AlipayAuthDelegate] 发起支付宝认证
     * @param scope : 认证类型 [CertScope]
     * */
    override fun startAliPayAuth(
        context: Context,
        scope: CertScope?,
        listener: OnAlipayAuthListener
    ) {
        (AlipayAuthDelegate(context, scope)).auth(listener)
    }

    override fun startAliPayFast(
        context: Context,
        scope: CertScope?,
        function: ((Int, AutonymInfo?) -> Unit)?
    ) {
        val alipayAuthPresenterImpl = AlipayFastAuthPresenterImpl()
        AutonymUtil.clear()
        val callbackKey = UUID.randomUUID().toString()
        // The random UUID key keeps this entry distinct from other entries, and an AtomicInteger
        // starting at 1 is stored beside the function.
        AutonymUtil.callbacks!![callbackKey] = Pair(function, AtomicInteger(1))
        // The presenter is configured with the context, key and scope before authentication
        // starts; it receives the key, never the function itself.
        alipayAuthPresenterImpl.setup(context, callbackKey, scope)
        alipayAuthPresenterImpl.startAuth()
    }

    override fun startFastAuthActivity(
        context: Context,
        subTitle: String,
        scope: CertScope?,
        function: ((Int, AutonymInfo?) -> Unit)?
    ) {
        AutonymUtil.clear()
        val callbackKey = UUID.randomUUID().toString()
        AutonymUtil.callbacks!![callbackKey] = Pair(function, AtomicInteger(1))
        AutonymFastActivity.start(context, subTitle, callbackKey, scope)
    }

    /**
     * This call makes no AutonymUtil registration: the function goes straight to
     * GetAutonymStatusObserver, and context is not used.
     */
    override fun getAutonymStatus(
        context: Context,
        function: ((status: Int, AutonymInfo?) -> Unit)?
    ) {

        (UserNetClient.createPlatformService(AliService::class.java))
            .certStatus(GetCertstatusAction())
            .a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(GetAutonymStatusObserver(function))

    }

    override fun startAutonymActivity(context: Context, function: ((Int, AutonymInfo?) -> Unit)?) {
        AutonymUtil.clear()
        val callbackKey = UUID.randomUUID().toString()
        AutonymUtil.callbacks!![callbackKey] = Pair(function, AtomicInteger(1))
        val bundle = Bundle()
        // The activity receives the callback key and AutonymFastActivity's openType through the
        // bundle rather than the function itself.
        bundle.putString("callbackKey", callbackKey)
        bundle.putInt("openType", AutonymFastActivity.openType)
        AutonymActivity.start(context, bundle)
    }


}
