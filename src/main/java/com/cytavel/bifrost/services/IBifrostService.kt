package com.cytavel.bifrost.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject

/**
 * The H5 and tiny-app container as the rest of the app sees it (registered with the router as
 * "BiFrostServiceImpl").
 */
interface IBifrostService {
    fun addInitCallback(func: IBifrostInitCallback)
    fun addInterceptCloseAndBack(appId: String, pages: List<String>?)
    fun appendCustomUserAgent(ua: String)
    fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context)
    fun debugAppByScan(activity: Activity, param: Bundle)
    fun debugAppByUri(activity: Activity, uri: Uri, bundle: Bundle)
    fun doAIPreload()
    fun getInitStatus(): Boolean
    fun getLastActivity(): Activity?
    fun hasInit(): Boolean
    fun initMPaaS(app: Application)
    fun initMPaaS(app: Application, needSync: Boolean)
    fun isBifrostUrl(context: Context, url: String): Boolean
    fun isBifrostUrl(context: Context, url: String, requestCode: Int?, callback: ActivityResultCallback?, params: Bundle?): Boolean
    fun launchIdeQRCode(url: String?, params: Bundle?)
    fun loadJavaScript(js: String)
    fun logTomPaaS(tag: String, map: Map<String, String>)
    fun notifyH5(eventName: String, json: JSONObject?, callback: ((JSONObject) -> Unit)?)
    fun notifyTinyApp(appId: String, eventName: String, json: JSONObject?, callback: ((JSONObject) -> Unit)?)
    fun openH5(activity: Activity, url: String, appId: String?, params: Bundle?): View?
    fun openH5Async(
        activity: Activity,
        url: String,
        appId: String?,
        params: Bundle?,
        h5PageReadyListener: (IBifrostWebViewDelegate) -> Unit,
        h5PageErrorListener: (Exception) -> Unit
    )
    fun preload(appId: String)
    fun preloadForce(appId: String)
    fun removeInterceptCloseAndBack(appId: String, pages: List<String>?)
    fun setCustomUserAgent(ua: String)
    fun startHelloH5App(context: Context, appId: String?)
    fun startHelloH5App(context: Context, appId: String?, params: Bundle?)
    fun startHelloH5App(context: Context, appId: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?)
    fun startHelloH5Url(context: Context, url: String?)
    fun startHelloH5Url(context: Context, url: String?, param: Bundle?)
    fun startHelloH5Url(context: Context, url: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?)
    fun updateAll()
}
