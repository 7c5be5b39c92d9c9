package com.cytavel.bundlelibrary.phWeb

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.publicbundle.logger.Logger

/**
 * The in-app (phWeb) page that screens embed: a WebFragment taking url and showTopbar from its
 * arguments, which its hosts ask for the current WebView and hand their back presses to.
 */
open class PhWebFragment : WebFragment() {

    private var released = false

    /** The page's WebView, or null before its view is made or after it is released. */
    fun getCurrentWebView(): WebView? = if (view != null && !released) webView else null

    fun handleBackPressed(): Boolean = handleOnBack()

    /** Stops the page and frees its WebView; later calls do nothing. */
    fun releaseWebView() {
        val current = getCurrentWebView() ?: return
        released = true
        current.stopLoading()
        current.destroy()
    }

    /** Notes in the log that a page was reported as showing a white screen. */
    fun reportWhiteScreen() {
        Logger.e(TAG, "white screen reported")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        released = false
    }

    override fun onDestroyView() {
        released = true
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "PhWebFragment"
    }
}
