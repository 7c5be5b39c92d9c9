package com.cytavel.allpay.sign.web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Tells the pay web pages how loading goes: each url before it loads (the page may take it as a
 * scheme), the start, the end of a page that loaded, and a main-frame error.
 */
class MyWebViewClient : WebViewClient() {

    private var listener: WebClientListener? = null
    private var failed = false

    fun setWebClientListener(listener: WebClientListener?) {
        this.listener = listener
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
        listener?.isSchemeUrl(url) ?: false

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        shouldOverrideUrlLoading(view, request?.url?.toString())

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        failed = false
        listener?.onLoadingUrl(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!failed) {
            listener?.onLoadingSuccess(view, url)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame != false) {
            failed = true
            listener?.onLoadingError()
        }
    }

    interface WebClientListener {
        fun onLoadingError()
        fun isSchemeUrl(url: String?): Boolean
        fun onLoadingUrl(url: String?)
        fun onLoadingSuccess(view: WebView?, url: String?)
    }
}
