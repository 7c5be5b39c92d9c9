/*
 * Exposes static entry points that install the JS bridge on a WebView, register or unregister
 * bridge modules, and dispatch bridge URLs. Installing and dispatching both convert the WebView
 * through JsBridgeCore.toBridgeWebView, cast it to BridgeWebView and catch any Exception. Module
 * changes go through WebViewBridge: on unregister, each of the module's method names is removed
 * from that WebView's subscriptions, and then cleanup and release run.
 */
package com.bytedance.sdk.bridge.js

import android.util.Log
import android.webkit.WebView
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.sdk.bridge.BridgeHandler
import com.bytedance.sdk.bridge.BridgeLog
import com.bytedance.sdk.bridge.BridgeMethodInfo
import com.bytedance.sdk.bridge.BridgeSettings
import com.bytedance.sdk.bridge.registry.BridgeModuleRegistry
import com.bytedance.sdk.bridge.service.BridgeService
import com.bytedance.sdk.bridge.monitor.BridgeLogger
import com.bytedance.sdk.bridge.js.core.JsBridgeCore
import com.bytedance.sdk.bridge.js.webview.BridgeWebView
import com.bytedance.sdk.bridge.js.spec.BridgeSpec
import com.bytedance.sdk.bridge.js.spec.SpecRegistry
import org.json.JSONObject

object JsBridgeManager {
  private var spec: SpecRegistry? = null
  /**
   * Looked up once, when the object is first initialized, not on each call.
   */
  private val service = ServiceManager.getService(BridgeService::class.java)
  private var bridgeSpec: BridgeSpec? = null
  private var handler: BridgeHandler<String>? = null
  @JvmStatic
  fun getHandler(): BridgeHandler<String>? {
    return handler
  }

  /**
   * 暴露前端桥的安装入口
   *
   * @param webView 待安装的webview
   */
  @JvmStatic
  fun initWebView(webView: WebView) {
    // The cast to BridgeWebView and initBridge both sit inside the try, so a WebView that cannot
    // be converted only prints a stack trace.
    try {
      JsBridgeCore.initBridge(JsBridgeCore.toBridgeWebView(webView) as BridgeWebView)
    } catch (e: Exception) {
      e.printStackTrace()
      Log.getStackTraceString(e)
    }
  }

  /**
   * 注册模块
   */
  @JvmStatic
  fun registerModule(bridgeModule: Any, webView: WebView) {
    // Registration asks for the subscriptions with true, while unregisterModule passes false and
    // stops when that yields null.
    WebViewBridge.getSubscriptions(webView, true)
    WebViewBridge.injectModule(webView, bridgeModule, true)
    JsBridgeCore.registeredMethods.size
  }

  /**
   * 分发桥调用URL
   */
  @JvmStatic
  fun handleUrl(webView: WebView, url: String): Boolean {
    return dispatchUrl(webView, url)
  }

  @JvmStatic
  fun isBridgeUrl(url: String): Boolean {
    return JsBridgeCore.isBridgeUrl(url)
  }

  @JvmStatic
  fun getBridgeSpec(): BridgeSpec? {
    return bridgeSpec
  }

  /**
   * 执行一条URL格式的JS
   *
   * @param url 特定格式的JS命令
   */
  @JvmStatic
  private fun dispatchUrl(webView: WebView, url: String): Boolean {
    // Starts false, so an exception during conversion, preparation or dispatch makes handleUrl
    // report the URL as not handled.
    var processed = false
    try {
      val bridgeWebView = JsBridgeCore.toBridgeWebView(webView) as BridgeWebView
      BridgeSettings.prepare()
      processed = JsBridgeCore.dispatchUrl(bridgeWebView, url)
    } catch (e: Exception) {
      e.printStackTrace()
      Log.getStackTraceString(e)
    }
    return processed
  }

  /**
   * 反注册模块
   */
  @JvmStatic
  fun unregisterModule(bridgeModule: Any, webView: WebView) {
    BridgeLog.log(WebViewBridge.TAG, " unregister " + bridgeModule.javaClass.simpleName)
    // With no subscriptions for this WebView, the method returns before cleanup and release.
    val subscriptions =
      WebViewBridge.getSubscriptions(
        webView,
        false) ?:
      return
    val info = BridgeModuleRegistry.getModuleInfo(bridgeModule.javaClass)
    if (info != null) {
      try {
        for (methodInfo: BridgeMethodInfo in info.getMethods()) {
          val name = methodInfo.getName()
          subscriptions.remove(name)
          BridgeLog.log(WebViewBridge.TAG, "unregister  " + webView + " -- " + name)
        }
      } catch (e: ClassCastException) {
        e.printStackTrace()
        val extraLog = JSONObject()
        extraLog.put("error_msg", e.toString())
        JSONObject()
        BridgeLogger.logStatusCode(2, "exception", extraLog)
      }
    }
    // Runs even when the module has no registry info.
    WebViewBridge.cleanup(webView)
    WebViewBridge.release()
  }

  @JvmStatic
  fun getSpec(): SpecRegistry? {
    return spec
  }
}
