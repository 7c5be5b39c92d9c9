/*
 * Web fragment that sets up its WebView for wide, zoomable, script-enabled pages and applies a
 * user agent taken from its arguments. newInstance stores the given bundle as arguments, onCreate
 * reads the user agent from it, and initWebSettings writes whatever value the field holds when it
 * runs.
 */
package com.cytavel.hitch.hybrid.web

import android.os.Bundle
import android.webkit.WebSettings
import com.cytavel.bundlelibrary.web.WebFragment

class HitchHybridWebFragment : WebFragment() {

    private var userAgent = ""

    companion object {
        fun newInstance(args: Bundle?) = HitchHybridWebFragment().apply {
            arguments = args
        }
    }

    override fun initWebSettings() {
        val webSettings = webView.settings
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.setSupportZoom(true)
        // Pinch zoom stays available, while displayZoomControls set to false hides the on-screen
        // zoom buttons.
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.javaScriptEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setNeedInitialFocus(false)
        webSettings.savePassword = false
        webSettings.userAgentString = userAgent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userAgent = arguments?.getString(HitchHybridWebActivity.KEY_USER_AGENT) ?: ""
    }
}
