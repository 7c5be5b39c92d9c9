/*
 * Gives the app one entry point for the container. It is a lazily created singleton that forwards
 * every IBifrostManager call unchanged to a BifrostManagerV2 proxy, which is built once in the
 * initializer. The config flag read during construction is only written to the log and does not
 * choose the proxy. Callers reach it through getInstance, because the constructor is private.
 */
package com.cytavel.bifrost

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.cytavel.bifrost.bifrostmanager.BifrostManagerV2
import com.cytavel.bifrost.bifrostmanager.IBifrostManager
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.configcenterclient.ConfigCenterManager
import kotlin.LazyThreadSafetyMode

class BifrostManager private constructor(): IBifrostManager {
    private var proxy: IBifrostManager

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls to getInstance wait for and share a single
         * instance.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BifrostManager()
        }

        fun getInstance(): BifrostManager = instance.value
    }

    init {
        // The flag is read once per process, on the first getInstance call.
        Log.d("bifrost", "new bifrost manager enable ${isNewBifrostManagerEnable()}")
        proxy = BifrostManagerV2()
    }

    private fun isNewBifrostManagerEnable():Boolean {
        // A missing Platform module config and a missing key both give false, the first through
        // the elvis default.
        return ConfigCenterManager.getInstance().getModuleConfig("Platform")?.getValue("mpass_container_bifrost_upgrade", false) ?: false
    }

    override fun addInitCallback(func: IBifrostInitCallback) {
        proxy.addInitCallback(func)
    }

    override fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context) {
        proxy.bindMPLogger(isRelease, bindId, context)
    }

    override fun hasInit(): Boolean {
        return proxy.hasInit()
    }

    override fun initMPaaS(app: Application) {
        proxy.initMPaaS(app)
    }

    /**
     * needSync is passed through as given, and what it changes is decided by the proxy.
     */
    override fun initMPaaS(app: Application, needSync: Boolean) {
        proxy.initMPaaS(app, needSync)
    }

    override fun isBifrostUrl(context: Context, url: String): Boolean {
        return proxy.isBifrostUrl(context, url)
    }

    override fun isBifrostUrl(
        context: Context,
        url: String,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ): Boolean {
        // A null requestCode, callback or params is forwarded as null, with no defaults filled in
        // here.
        return proxy.isBifrostUrl(context, url, requestCode, callback, params)
    }

    override fun openH5Async(
        activity: Activity?,
        url: String?,
        appId: String?,
        params: Bundle?,
        h5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)?,
        h5PageErrorListener: ((Exception) -> Unit)?
    ) {
        // Both listeners are handed to the proxy unchanged, so when they fire depends on the
        // proxy.
        proxy.openH5Async(activity, url, appId, params, h5PageReadyListener, h5PageErrorListener)
    }

    override fun startHelloH5App(
        context: Context,
        appId: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        proxy.startHelloH5App(context, appId, params, requestCode, callback)
    }

    override fun startHelloH5Url(
        context: Context,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        proxy.startHelloH5Url(context, url, params, requestCode, callback)
    }

    override fun takeInitStatus(): Boolean {
        return proxy.takeInitStatus()
    }

    /**
     * Returns whatever the proxy tracks, which may be null.
     */
    override fun takeLastActivity(): Activity? {
        return proxy.takeLastActivity()
    }
}
