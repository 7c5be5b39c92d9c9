/*
 * Base for auth platforms: subclasses receive a context and configuration, implement init and
 * startAuth, and report their name from the configuration.
 */
package com.cytavel.thirdpartyauth.module.base

import android.content.Context
import android.os.Bundle
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener

abstract class BasePlatform<T> (val context: Context, private val platformConfig: PlatformConfig){
    abstract fun init(context: Context)
    abstract fun startAuth(context: Context, bundle: Bundle?, authListener: AuthListener<T>)
    fun getPlatform() = platformConfig.platform
}
