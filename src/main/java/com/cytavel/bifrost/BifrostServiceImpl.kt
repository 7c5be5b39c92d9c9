/*
 * Implements the IBifrostService facade by forwarding most calls to the singleton managers
 * (BifrostManager, BifrostPreloadManager, BifrostUAManager, BifrostTinyAppInterceptManager) or to
 * mPaaS helpers, adding only argument guards and default values. The two messaging methods look up
 * their target at call time: the top H5 page through H5Service, or a tiny app through AppManager.
 * When no target is found, they send the caller's callback a JSONObject whose "message" key names
 * what was missing. The class keeps no fields of its own, so every call reads the managers' or
 * framework's current state.
 */
package com.cytavel.bifrost

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.ariver.app.api.AppManager
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.service.H5Service
import com.cytavel.bifrost.intercept.BifrostTinyAppInterceptManager
import com.cytavel.bifrost.manager.BifrostPreloadManager
import com.cytavel.bifrost.manager.BifrostUAManager
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostService
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.mpaas.framework.adapter.api.MPFramework
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mriver.api.debug.MriverDebug
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.nebula.adapter.api.MPTinyHelper

class BifrostServiceImpl : IBifrostService {
    override fun addInitCallback(func: IBifrostInitCallback) {
        BifrostManager.getInstance().addInitCallback(func)
    }

    override fun addInterceptCloseAndBack(appId: String, pages: List<String>?) {
        BifrostTinyAppInterceptManager.addIntercept(appId, pages)
    }

    override fun appendCustomUserAgent(ua: String) {
        BifrostUAManager.instance.appendUA(ua)
    }

    override fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context) {
        BifrostManager.getInstance().bindMPLogger(isRelease, bindId, context)
    }

    override fun debugAppByScan(activity: Activity, param: Bundle) {
        MriverDebug.debugAppByScan(activity, param)
    }

    override fun debugAppByUri(activity: Activity, uri: Uri, bundle: Bundle) {
        MriverDebug.debugAppByUri(activity, uri, bundle)
    }

    override fun doAIPreload() {
        // The callback's argument is only printed to standard output; nothing else here uses the
        // loaded preload list.
        BifrostPreloadManager.loadPreloadList {
            println(it)
        }
    }


    override fun getInitStatus(): Boolean {
        return BifrostManager.getInstance().takeInitStatus()
    }

    override fun getLastActivity(): Activity? {
        return BifrostManager.getInstance().takeLastActivity()
    }

    override fun hasInit(): Boolean {
        return BifrostManager.getInstance().hasInit()
    }

    override fun initMPaaS(app: Application) {
        BifrostManager.getInstance().initMPaaS(app)
    }

    override fun initMPaaS(app: Application, needSync: Boolean) {
        BifrostManager.getInstance().initMPaaS(app, needSync)
    }

    override fun isBifrostUrl(context: Context, url: String): Boolean {
        return BifrostManager.getInstance().isBifrostUrl(context, url)
    }

    override fun isBifrostUrl(
        context: Context,
        url: String,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ): Boolean {
        return BifrostManager.getInstance()
            .isBifrostUrl(context, url, requestCode, callback, params)
    }

    override fun launchIdeQRCode(url: String?, params: Bundle?) {
        // A null url is ignored silently. A null params is replaced with an empty Bundle, so the
        // helper always gets a non-null one.
        if (url == null) return
        MPTinyHelper.getInstance().launchIdeQRCode(Uri.parse(url), params ?: Bundle())
    }

    override fun loadJavaScript(js: String) {
        if (TextUtils.isEmpty(js)) return
        // The safe calls make this a no-op when any link is missing: no H5Service, no top page, or
        // no web view. The string goes to loadUrl unchanged.
        MPFramework.getExternalService<H5Service>(H5Service::class.java.name)?.topH5Page?.webView?.loadUrl(js)
    }

    override fun logTomPaaS(tag: String, map: Map<String, String>) {
        MPLogger.event(tag, map)
    }

    override fun notifyH5(
        eventName: String,
        json: JSONObject?,
        callback: ((JSONObject) -> Unit)?
    ) {
        // An empty eventName returns without invoking the callback, whereas a missing page does
        // invoke it with an error message.
        if (TextUtils.isEmpty(eventName)) return
        val h5Page =
            MPFramework.getExternalService<H5Service>(H5Service::class.java.name)?.topH5Page
        if (h5Page != null) {
            // A null json is sent as an empty object, so the bridge always receives a payload.
            val data = json ?: JSONObject()
            // Whatever the web side answers is relayed to the callback; with a null callback, the
            // answer is dropped.
            h5Page.bridge.sendDataWarpToWeb(eventName, data) {
                callback?.invoke(it)
            }
        } else {
            callback?.invoke(
                JSONObject().apply {
                    this["message"] = "not found h5page"
                }
            )
        }
    }

    override fun notifyTinyApp(
        appId: String,
        eventName: String,
        json: JSONObject?,
        callback: ((JSONObject) -> Unit)?
    ) {
        // If either id is empty, the method returns without invoking the callback.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(eventName)) return

        // The message goes to the app's active page when the app is found. If AppManager exists
        // but has no app with this id, the callback gets "not found tiny app". If no AppManager is
        // available, it gets "not found appManager". Unlike notifyH5, a null json is passed
        // through as null.
        RVProxy.get(AppManager::class.java)?.apply {
            findAppByAppId(appId)?.let { app ->
                MriverEngine.sendToRender(app.activePage, eventName, json) {
                    callback?.invoke(it)
                }
            } ?: run {
                callback?.invoke(
                    JSONObject().apply { this["message"] = "not found tiny app" }
                )
            }
        } ?: run {
            callback?.invoke(
                JSONObject().apply { this["message"] = "not found appManager" }
            )
        }

    }
    override fun openH5(
        activity: Activity,
        url: String,
        appId: String?,
        params: Bundle?
    ): View? {
        // An empty url returns null without touching H5Service.
        return if (TextUtils.isEmpty(url)) null
        else {
            try {
                (LauncherApplicationAgent.getInstance().microApplicationContext
                    .findServiceByInterface(H5Service::class.java.name) as H5Service)
                    .createPage(activity, H5Bundle().apply {
                        setParams(
                            (params ?: Bundle()).apply {
                                if (!TextUtils.isEmpty(appId))
                                    putString("appId", appId)
                                putString("url", url)
                            }
                        )
                    }).contentView
            } catch (e: Exception) {
                // Any exception from the service lookup, the cast or page creation yields null,
                // the same result as an empty url.
                null
            }

        }
    }

    override fun openH5Async(
        activity: Activity,
        url: String,
        appId: String?,
        params: Bundle?,
        h5PageReadyListener: (IBifrostWebViewDelegate) -> Unit,
        h5PageErrorListener: (Exception) -> Unit
    ) {
        // Unlike openH5, an empty url is reported through the error listener, and the ready
        // listener is never called.
        if (TextUtils.isEmpty(url)) {
            h5PageErrorListener.invoke(Exception("url is empty"))
            return
        }
        BifrostManager.getInstance()
            .openH5Async(activity, url, appId, params, h5PageReadyListener, h5PageErrorListener)
    }

    override fun preload(appId: String) {
        BifrostPreloadManager.preload(appId)
    }

    override fun preloadForce(appId: String) {

    }

    override fun removeInterceptCloseAndBack(appId: String, pages: List<String>?) {
        BifrostTinyAppInterceptManager.removeIntercept(appId, pages)
    }

    override fun setCustomUserAgent(ua: String) {
        BifrostUAManager.instance.setUA(ua)
    }

    override fun startHelloH5App(context: Context, appId: String?) {
        // The shortest overload supplies a fresh empty Bundle, while the next one forwards params
        // as given, possibly null. Both pass null for requestCode and callback.
        BifrostManager.getInstance().startHelloH5App(context, appId, Bundle(), null, null)
    }

    override fun startHelloH5App(context: Context, appId: String?, params: Bundle?) {
        BifrostManager.getInstance().startHelloH5App(context, appId, params, null, null)

    }

    /**
     * Only this overload lets the caller supply requestCode and callback to BifrostManager.
     */
    override fun startHelloH5App(
        context: Context,
        appId: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        BifrostManager.getInstance()
            .startHelloH5App(context, appId, params, requestCode, callback)
    }

    override fun startHelloH5Url(context: Context, url: String?) {
        // This mirrors startHelloH5App: an empty Bundle here, the caller's possibly-null Bundle in
        // the next overload, and null requestCode and callback in both.
        BifrostManager.getInstance().startHelloH5Url(context, url, Bundle(), null, null)
    }

    override fun startHelloH5Url(context: Context, url: String?, param: Bundle?) {
        BifrostManager.getInstance().startHelloH5Url(context, url, param, null, null)
    }

    override fun startHelloH5Url(
        context: Context,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        BifrostManager.getInstance()
            .startHelloH5Url(context, url, params, requestCode, callback)
    }

    override fun updateAll() {

    }

}
