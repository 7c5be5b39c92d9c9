/*
 * Forwards navigation and lifecycle calls from IBifrostWebViewDelegate to the H5Page's web view;
 * most calls do nothing when there is no web view. Activity results and destroy reach
 * hybridControl only after registerJSBridge has created it; before that they are ignored.
 */
package com.cytavel.bifrost.delegate

import android.app.Activity
import android.content.Intent
import android.view.View
import com.alipay.mobile.h5container.api.H5Page
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.cytavel.bifrost.services.IBifrostWebViewDelegate

class BifrostWebViewDelegate(var h5Page: H5Page) :
    IBifrostWebViewDelegate {

    private var hybridControl: HybridControl? = null

    override fun canGoBack(): Boolean {
        return h5Page?.webView?.canGoBack() ?: false
    }

    override fun getContentView(): View {
        return h5Page.contentView
    }

    /**
     * The progress argument is ignored; the method returns the web view's current progress, or 0
     * when there is no web view.
     */
    override fun getProgress(progress: Int): Int {
        return h5Page?.webView?.progress ?: 0
    }

    override fun goBack() {
        h5Page?.webView?.goBack()
    }

    override fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        hybridControl?.handleOnActivityResult(requestCode, resultCode, data)
    }

    override fun loadUrl(url: String) {
        h5Page?.webView?.loadUrl(url)
    }

    override fun onDestory() {
        hybridControl?.onDestroy()
    }

    override fun onPaused() {
        h5Page?.webView?.onPause()
    }

    override fun onResumed() {
        h5Page?.webView?.onResume()
    }

    /**
     * A null activity leaves the delegate unchanged. Each call builds a new HybridControl and
     * replaces the previous one.
     */
    fun registerJSBridge(activity: Activity?) {
        activity?.let {
            val hybridActivityHost = HybridActivityHost(activity)
            hybridControl = HybridControl(activity, hybridActivityHost, h5Page?.webView,h5Page)
            // Page scripts reach hybridControl under the name "AppFunctions".
            h5Page.webView.addJavascriptInterface(hybridControl,"AppFunctions")
        }
    }

    override fun reload() {
        h5Page?.webView?.reload()
    }


}
