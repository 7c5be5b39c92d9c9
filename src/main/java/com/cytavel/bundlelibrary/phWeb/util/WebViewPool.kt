package com.cytavel.bundlelibrary.phWeb.util

import android.content.Context
import android.content.MutableContextWrapper
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import java.util.ArrayDeque

/**
 * WebViews made ahead of time (after the home page has loaded), so that a web page opens without
 * paying for the WebView's start-up. A WebView is made only on the main thread, so preload posts
 * there from any thread. Each pooled WebView sits on a MutableContextWrapper over the application
 * and is moved onto the page's context when it is handed out.
 */
class WebViewPool private constructor() {

    private val pool = ArrayDeque<WebView>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Fills the pool up to MAX_SIZE; without a context nothing is made. */
    fun preload(context: Context?) {
        val app = context?.applicationContext ?: return
        mainHandler.post {
            synchronized(pool) {
                if (pool.size < MAX_SIZE) pool.addLast(WebView(MutableContextWrapper(app)))
            }
        }
    }

    /** A pooled WebView moved onto the page's context, or a new one when the pool is empty. */
    fun obtain(context: Context): WebView {
        val webView = synchronized(pool) { pool.pollFirst() } ?: return WebView(context)
        (webView.context as MutableContextWrapper).baseContext = context
        return webView
    }

    /** Destroys the pooled WebViews (their cache and session are stale); call on the main thread. */
    fun clear() {
        val views = synchronized(pool) { ArrayList(pool).also { pool.clear() } }
        views.forEach { it.destroy() }
    }

    companion object {
        private const val MAX_SIZE = 1

        private val INSTANCE by lazy { WebViewPool() }

        @JvmStatic
        fun getInstance(): WebViewPool = INSTANCE
    }
}
