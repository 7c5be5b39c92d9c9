/*
 * Registers a quick-login platform under the name "CMCC" and hands each call to a
 * CMCCServiceProvider that is built on first use. init passes the provider the application
 * context. getPhoneInfo and startAuth pass the listener straight through, and startAuth ignores
 * its context and bundle.
 */
package com.cytavel.cmccauth.handler

import android.content.Context
import android.os.Bundle

import com.cytavel.cmccauth.provider.CMCCServiceProvider
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform

@ThirdPartyAuthService(name = "CMCC")
class CMCCPlatform(context: Context,
    platformConfig: PlatformConfig
) : QuickLoginPlatform(context, platformConfig) {

    /**
     * The config is kept as a property so the lazy provider below can read it after construction.
     */
    private val platformConfig = platformConfig

    private val serviceProvider by lazy {
        CMCCServiceProvider(context, this.platformConfig)
    }

    override fun init(context: Context) {
        serviceProvider.init(context.applicationContext)
    }

    override fun getPhoneInfo(listener: AuthListener<String>) {
        serviceProvider.getPhoneInfo(listener)
    }

    override fun startAuth(context: Context, bundle: Bundle?, authListener: AuthListener<String>) {
        serviceProvider.getLoginToken(authListener)
    }
}
