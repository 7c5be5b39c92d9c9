// Stand-in for the H5 offline SDK's web page (com.cytavel.h5offline, not served): the app's
// WebFragment loading the arguments' url online, telling the OfflineEventManager's listeners when a
// page starts and finishes (with no offline package, as this stand-in keeps none).
package com.cytavel.h5offline

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.h5offline.core.OfflineManager
import com.cytavel.h5offline.core.event.OfflineEventManager

open class OfflineWebFragment : WebFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkOfflineUpdate()
    }

    /** Asks for the offline package that the arguments name; subclasses that fetch their own skip it. */
    open fun checkOfflineUpdate() {
        val pkgName = arguments?.getString(KEY_OFFLINE_PKG_NAME) ?: return
        OfflineManager.getInstance().getOnlineController().download(listOf(pkgName), null)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        webView.webViewClient = OfflineWebViewClient(webView.webViewClient, object : OfflineWebViewClient.Hooks {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                OfflineEventManager.getInstance().dispatchPageStarted(view, url, null)
            }

            override fun onPageFinished(view: WebView, url: String) {
                OfflineEventManager.getInstance().dispatchPageFinished(view, url, null)
            }
        })
    }

    companion object {
        const val KEY_OFFLINE_PKG_NAME = "offline_pkg_name"
    }
}
