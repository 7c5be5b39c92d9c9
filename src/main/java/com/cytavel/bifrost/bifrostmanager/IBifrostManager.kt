package com.cytavel.bifrost.bifrostmanager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate

/**
 * What BifrostManager forwards to its implementation: starting the mPaaS container and opening H5
 * pages and tiny apps in it.
 */
interface IBifrostManager {
    fun addInitCallback(func: IBifrostInitCallback)
    fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context)
    fun hasInit(): Boolean
    fun initMPaaS(app: Application)
    fun initMPaaS(app: Application, needSync: Boolean)
    fun isBifrostUrl(context: Context, url: String): Boolean
    fun isBifrostUrl(context: Context, url: String, requestCode: Int?, callback: ActivityResultCallback?, params: Bundle?): Boolean
    fun openH5Async(
        activity: Activity?,
        url: String?,
        appId: String?,
        params: Bundle?,
        h5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)?,
        h5PageErrorListener: ((Exception) -> Unit)?
    )
    fun startHelloH5App(context: Context, appId: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?)
    fun startHelloH5Url(context: Context, url: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?)
    fun takeInitStatus(): Boolean
    fun takeLastActivity(): Activity?
}
