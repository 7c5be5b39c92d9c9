/*
 * Quick-login contract whose results are strings: subclasses fetch phone information and
 * authenticate, and the two-argument startAuth forwards to the abstract three-argument one with a
 * null bundle.
 */
package com.cytavel.thirdpartyauth.module.quicklogin

import android.content.Context
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.base.BasePlatform

/**
 * 功能:闪验登录接口
 *
 */
abstract class QuickLoginPlatform(context: Context, platformConfig: PlatformConfig): BasePlatform<String>(context, platformConfig) {
    abstract fun getPhoneInfo(listener: AuthListener<String>)
    open fun startAuth(context: Context, authListener: AuthListener<String>){
        startAuth(context,null, authListener)
    }
}
