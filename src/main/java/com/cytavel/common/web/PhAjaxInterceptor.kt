/*
 * Injects the hook_ajax.js asset into each loaded page once. onPageStarted arms a flag, and the
 * first progress report above 30 after that clears the flag and evaluates the script. Request
 * interception and page-finished only log.
 */
package com.cytavel.common.web

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.h5offline.interceptor.PhInterceptor
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils

class PhAjaxInterceptor(val context: Context) : PhInterceptor {
    /**
     * Set on each page start and cleared by the injection, so the script runs at most once per
     * page load.
     */
    private var hookPending = false

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?,
    ): WebResourceResponse? {
        Logger.d(
            PhAjaxInterceptor::class.java.simpleName,
            "url:" + request?.url +
                "\nmethod:" + request?.method +
                "\nheaders:" + JsonUtils.toJson(request?.requestHeaders),
        )
        // Returning null lets the WebView load every resource itself, so nothing is intercepted
        // here.
        return null
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        Logger.d(PhAjaxInterceptor::class.java.simpleName, "onProgressChanged")
        if (newProgress > 30 && hookPending) {
            hookPending = false
            view?.apply {
                // Posting to the view defers reading and evaluating the asset to the view's
                // thread. The evaluation result is only logged.
                post {
                    val javaScript: String = this@PhAjaxInterceptor.context.assets.open("hook_ajax.js")
                        .bufferedReader()
                        .use { it.readText() }
                    evaluateJavascript(javaScript, this@PhAjaxInterceptor::logEvaluateResult)

                }
            }

        }
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?,
        client: WebViewClient?,
    ) {
        hookPending = true
        Logger.d(PhAjaxInterceptor::class.java.simpleName, "onPageStart:" + url)
    }

    override fun onPageFinished(view: WebView?, url: String?, client: WebViewClient?) {
        Logger.d(PhAjaxInterceptor::class.java.simpleName, "onPageFinished:" + url)
    }

    private fun logEvaluateResult(result: String?) {
        Logger.d(PhAjaxInterceptor::class.java.simpleName, "evaluateJavascript:" + result)
    }
}
