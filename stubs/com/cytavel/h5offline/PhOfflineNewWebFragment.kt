// Stand-in for the H5 offline SDK's newer in-app page (com.cytavel.h5offline, not served): the app's
// PhWebFragment loading the arguments' url, with a PhInterceptor that may answer the page's requests
// and hears its progress, start and finish; request caching switches the WebView's cache mode.
package com.cytavel.h5offline

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.bundlelibrary.web.client.MyWebClient
import com.cytavel.h5offline.interceptor.PhInterceptor

open class PhOfflineNewWebFragment : PhWebFragment() {

    private var requestCacheEnabled = true
    private var interceptor: PhInterceptor? = null

    fun setRequestCacheEnabled(enabled: Boolean) {
        requestCacheEnabled = enabled
    }

    fun setInterceptor(interceptor: PhInterceptor?) {
        this.interceptor = interceptor
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        webView.settings.cacheMode =
            if (requestCacheEnabled) WebSettings.LOAD_CACHE_ELSE_NETWORK else WebSettings.LOAD_DEFAULT
        val hook = interceptor ?: return
        val client = OfflineWebViewClient(webView.webViewClient, object : OfflineWebViewClient.Hooks {
            override fun intercept(view: WebView, request: WebResourceRequest): WebResourceResponse? =
                hook.shouldInterceptRequest(view, request)

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                hook.onPageStarted(view, url, favicon, webView.webViewClient)
            }

            override fun onPageFinished(view: WebView, url: String) {
                hook.onPageFinished(view, url, webView.webViewClient)
            }
        })
        webView.webViewClient = client
        (webView.webChromeClient as? MyWebClient)?.let { chrome ->
            val progress = chrome.onProgress
            chrome.onProgress = {
                progress?.invoke(it)
                hook.onProgressChanged(webView, it)
            }
        }
    }
}
