/*
 * Registers a quick-login platform under the name MOBTECH and forwards initialisation, login-token
 * requests and phone-info requests to one lazily created MobTechServiceProvider built from the
 * platform config.
 */
package com.cytavel.mobtechauth.handler

import android.content.Context
import android.os.Bundle

import com.cytavel.mobtechauth.provider.MobTechServiceProvider
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform

@ThirdPartyAuthService(name = "MOBTECH")
class MobTechPlatform(context: Context, platformConfig: PlatformConfig) :
    QuickLoginPlatform(context, platformConfig) {

    /**
     * Lazy creation matters here: the provider reads the platformConfig property declared below,
     * which an eager initializer would read before it is assigned.
     */
    private val serviceProvider: MobTechServiceProvider by lazy { MobTechServiceProvider(context, this.platformConfig) }

    private val platformConfig: PlatformConfig = platformConfig

    override fun init(context: Context) {
        serviceProvider.init(context.applicationContext)
    }
    /**
     * The context and bundle are ignored; only the listener is passed to the provider.
     */
    override fun startAuth(context: Context, bundle: Bundle?, authListener: AuthListener<String>) {
        serviceProvider.getLoginToken(authListener)
    }

    override fun getPhoneInfo(listener: AuthListener<String>) {
        serviceProvider.getPhoneInfo(listener)
    }

}
