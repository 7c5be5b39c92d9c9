/*
 * Bridges H5 pages to native code by watching the container's events and, on the first
 * "h5PageShouldLoadUrl" seen for a web view, building a HybridControl and exposing it to page
 * JavaScript as "AppFunctions". isLoaded and lastWebView together limit that setup to once per web
 * view, and a different web view re-arms it. The activity-result listener is registered in
 * onInitialize and removed in onRelease, and it forwards results to whichever control was built
 * last. Every path through interceptEvent returns false.
 */
package com.dalbelio.hybrid.plugin

import android.app.Activity
import android.util.Log

import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5CoreNode
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.nebula.activity.H5ActivityResultManager
import com.alipay.mobile.nebula.activity.OnH5ActivityResult
import com.alipay.mobile.nebula.webview.APWebView
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.dalbelio.hybrid.host.HybridDefaultHost
import com.dalbelio.hybrid.host.HybridHost
import com.cytavel.bifrost.services.BiFrostServiceManager

import java.util.concurrent.atomic.AtomicBoolean

class JSAPIAdapterPlugin : H5SimplePlugin() {

    private var hybridControl: HybridControl? = null
    private var h5BridgeContext: H5BridgeContext? = null
    /**
     * Reads hybridControl when a result arrives, not when the listener is created, so results that
     * arrive before the first page load are dropped by the safe call.
     */
    var onH5ActivityResult = OnH5ActivityResult { requestCode, resultCode, data ->
        hybridControl?.handleOnActivityResult(requestCode, resultCode, data)
    }
    private val isLoaded = AtomicBoolean(false)
    private var lastWebView: APWebView? = null

    override fun handleEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        return super.handleEvent(event, context)
    }

    override fun interceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        val eventName = event.action
        Log.d("BiFrostPluginIntercept", "JSAPIAdapterPlugin params?.size() ${event.h5page?.params?.size()} \n bifrost_is_h5_View : ${event.h5page?.params?.get("bifrost_is_h5_View") ?: "NO"} ")
        // Pages flagged with bifrost_is_h5_View "YES" leave before lastWebView is updated, so they
        // neither build a control nor reset isLoaded.
        if (event.h5page?.params?.get("bifrost_is_h5_View") ?: "" == "YES") return false
        // Moving to another web view re-arms setup: after view A loads, isLoaded is true, and an
        // event from view B sets it back to false so that B's next load installs its own control.
        if (lastWebView != null && lastWebView != event.h5page.webView) {
            isLoaded.set(false)
        }
        lastWebView = event.h5page.webView
        // compareAndSet lets only the first matching load per web view through, even when several
        // load events arrive.
        if ("h5PageShouldLoadUrl" == eventName && isLoaded.compareAndSet(false, true)) {
            h5BridgeContext = context
            // Without a bridge activity, the host falls back to the last activity the BiFrost
            // service recorded.
            var hybridActivity: Activity? = context?.activity ?: BiFrostServiceManager.getBiFrostService().lastActivity
            val hybridHost: HybridHost = if (hybridActivity != null) HybridActivityHost(hybridActivity) else HybridDefaultHost(hybridActivity)
            hybridControl = HybridControl(context?.activity, hybridHost, event.h5page.webView, event.h5page)
            event.h5page?.pageData?.appId
            event.h5page.webView.addJavascriptInterface(hybridControl, "AppFunctions")
        }
        return false
    }

    override fun onInitialize(h5CoreNode: H5CoreNode?) {
        super.onInitialize(h5CoreNode)
        H5ActivityResultManager.getInstance().put(onH5ActivityResult)
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        filter.addAction("h5PageShouldLoadUrl")
    }

    override fun onRelease() {
        super.onRelease()
        H5ActivityResultManager.getInstance().remove(onH5ActivityResult)
        // Only the most recently built control is destroyed here.
        hybridControl?.onDestroy()
    }
}
