/*
 * Injects the hook_ajax_offline.js asset into each page loaded in a WebView through the
 * PhInterceptor callbacks. onPageStarted arms a pending flag, and the first onProgressChanged
 * above 30 clears it and evaluates the script from a task posted to the view. As a result, each
 * page load gets the script once. shouldInterceptRequest only logs and returns null, so it never
 * supplies a response itself.
 */
package com.cytavel.h5offline.prerequest

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.h5offline.interceptor.PhInterceptor
import com.cytavel.publicbundle.logger.Logger
import org.apache.commons.io.IOUtils

class PhAjaxInterceptor(context: Context) : PhInterceptor {
    private var injectPending = false
    /**
     * The whole asset is read once, at construction, and the same text is reused on every page.
     */
    private val hookScript: String = context.assets.open("hook_ajax_offline.js").use { IOUtils.toString(it) }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        Logger.debug("H5Offline", "PhAjaxInterceptor. interceptRequest() url")

        return null
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Inject the ajax hook script once per page load
        if (newProgress > 30 && injectPending) {
            Logger.e("H5Offline", "onProgressChanged. newProgress=$newProgress flag=$injectPending")
            // The flag is cleared before posting so that later progress events for the same load
            // do not queue a second injection.
            injectPending = false
            view?.post {
                view.evaluateJavascript(hookScript) {
                    Logger.e("H5Offline", "evaluateJavascript:$it")
                }
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?, webViewClient: WebViewClient?) {
        injectPending = true
        Logger.debug("H5Offline", "onPageStart:$url")
    }

    override fun onPageFinished(view: WebView?, url: String?, webViewClient: WebViewClient?) {
        Logger.debug("H5Offline", "onPageFinished:$url")
    }
}
