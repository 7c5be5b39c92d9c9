// Part of the H5 offline SDK stand-in (com.cytavel.h5offline, not served): wraps a page's
// WebViewClient, keeping its link handling, and hands requests and page start/finish to hooks.
package com.cytavel.h5offline

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

internal class OfflineWebViewClient(private val base: WebViewClient, private val hooks: Hooks) : WebViewClient() {

    interface Hooks {
        fun intercept(view: WebView, request: WebResourceRequest): WebResourceResponse? = null
        fun onPageStarted(view: WebView, url: String, favicon: Bitmap?)
        fun onPageFinished(view: WebView, url: String)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        base.shouldOverrideUrlLoading(view, request)

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        hooks.intercept(view, request) ?: base.shouldInterceptRequest(view, request)

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        base.onPageStarted(view, url, favicon)
        hooks.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        base.onPageFinished(view, url)
        hooks.onPageFinished(view, url)
    }
}
