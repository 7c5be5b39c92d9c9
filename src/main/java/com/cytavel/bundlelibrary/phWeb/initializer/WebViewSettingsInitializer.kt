/*
 * Applies one fixed set of WebView settings and returns the same WebView so calls can be chained.
 * It makes the view fill its RelativeLayout parent and enables remote content debugging only when
 * WebConfig.isDebug is set. It turns on JavaScript, zoom without the on-screen controls, DOM
 * storage, file access, geolocation and an application cache kept in the app's cache directory.
 */
package com.cytavel.bundlelibrary.phWeb.initializer

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.web.WebConfig

class WebViewSettingsInitializer {
    fun configureWebView(context: Context, webView: WebView) : WebView {
        val webViewLp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        webView.layoutParams = webViewLp
        if (WebConfig.isDebug) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        val settings = webView.settings
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        // 启动JavaScript支持
        settings.javaScriptEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        // 改用 JS window.open()来打开,而不是代码中webView.setWebChromeClient里的window.open()
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setNeedInitialFocus(false)
        //禁止密码保存
        settings.savePassword = false
        // 修改UserAgent来改变 User-Agent
        settings.userAgentString = settings.userAgentString + AppUtils.getUserAgentSuffix(context)
        // Android L为了解决混合内容不加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure content load on HTTPS pages; the setting only
            // exists from Lollipop on.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // DOMクリエーションオブジェクトを許可
        settings.domStorageEnabled = true


        // ApplicationCacheの最大値を指定します。
        settings.setAppCacheMaxSize((1024 * 1024 * 8).toLong())
        // The cache size set above is 1024 * 1024 * 8 bytes, that is 8 MiB.
        val appCachePath = context.cacheDir.absolutePath
        settings.setAppCachePath(appCachePath)
        settings.allowFileAccess = true
        // ApplicationCache機能を有効化します。
        settings.setAppCacheEnabled(true)

        // GeoLocationを許可
        settings.setGeolocationEnabled(true)

        return webView
    }
}
