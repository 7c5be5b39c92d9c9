/*
 * Web fragment that can load pages under a caller-given user agent. onCreate reads the agent from
 * the arguments, and initWebSettings chooses between the base settings and a custom set carrying
 * it. The custom agent only takes effect if initWebSettings runs after onCreate has stored it.
 */
package com.alnovel.business.hybrid

import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebSettings
import com.cytavel.bundlelibrary.web.WebFragment

class DriverAuthWebFragment : WebFragment() {

    private var userAgent = ""


    companion object {
        fun newInstance(bundle: Bundle?): DriverAuthWebFragment {
            val fragment = DriverAuthWebFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initWebSettings() {
        // A missing or empty extra leaves userAgent as "", so the base class settings apply
        // unchanged. Any other value replaces them with the settings below.
        if (TextUtils.isEmpty(userAgent)) {
            super.initWebSettings()
        } else {
            webView.settings.apply {
                javaScriptEnabled = true

                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

                javaScriptCanOpenWindowsAutomatically = true
                loadWithOverviewMode = true
                // Wide viewport together with overview mode scales the page so its full width fits
                // the screen.
                useWideViewPort = true
                setSupportZoom(true)
                builtInZoomControls = true
                // Zoom stays available by pinch gesture, with no on-screen zoom buttons.
                displayZoomControls = false

                setNeedInitialFocus(false)

                setSavePassword(false)
                userAgentString = this@DriverAuthWebFragment.userAgent
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userAgent = arguments?.getString(DriverAuthWebActivity.EXTRA_USER_AGENT) ?: ""
    }

}
