/*
 * Declares the calls a host makes on a wrapped web view: loading, back navigation, lifecycle
 * forwarding and activity results.
 */
package com.cytavel.bifrost.services

import android.content.Intent
import android.view.View

interface IBifrostWebViewDelegate {
    fun loadUrl(url: String)
    fun getContentView(): View
    /**
     * The data may be null.
     */
    fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun canGoBack(): Boolean
    fun goBack()
    fun onDestory()
    fun reload()
    fun onPaused()
    fun onResumed()
    fun getProgress(progress: Int): Int
}
