/*
 * Hosts a WebView that is created in code and loads the page named by the "url" extra, or closes
 * the activity at once when that extra is missing or empty. onCreate runs in a set order: subclass
 * layout hook, then WebView creation, then settings, then load. clientListener routes non-web
 * schemes to other apps through intents. It also switches between the WebView and the error layer
 * when a load succeeds or fails. A static CallBack held in the companion hears about creation and
 * destruction and is cleared on destroy.
 */
package com.cytavel.platform.balance.web

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.hellobikeatlas.R
import com.cytavel.allpay.sign.web.MyWebClient
import com.cytavel.allpay.sign.web.MyWebViewClient
import com.cytavel.platform.balance.util.isActivityFinished
import com.cytavel.publicbundle.utils.VersionUtils

open class BalanceBaseWebActivity : AppCompatActivity() {
    
    /**
     * Null until initWebView runs and again after onDestroy; every use goes through ?., so calls
     * outside that window do nothing.
     */
    private var webView: WebView? = null
    private var webClient: MyWebClient? = null
    private var url: String? = null
    
    /**
     * These lazy views are looked up on first access, so none may be touched before setContentView
     * has run.
     */
    val rootView by lazy { findViewById<View>(com.alipay.mobile.antui.R.id.rootView) }
    val containerLayer by lazy { findViewById<ViewGroup>(R.id.container_layer) }
    val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    val backIv by lazy { findViewById<ImageView>(R.id.backIv) }
    val closeIv by lazy { findViewById<ImageView>(R.id.closeIv) }
    val progressView by lazy { findViewById<View>(R.id.progressView) }
    val webLayout by lazy { findViewById<ViewGroup>(R.id.webLayout) }
    val errorLayer by lazy { findViewById<View>(R.id.errorLayer) }
    val errorReloadTxt by lazy { findViewById<TextView>(R.id.errorReloadTxt) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_base_activity_web)

        // When the url is missing, the activity finishes before initView or the WebView is set up,
        // but onDestroy still runs later and calls callBack?.onDestroy().
        url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        // A non-empty page title from the chrome client later replaces this extra.
        if (!title.isNullOrEmpty()) {
            tvTitle.text = title
        }

        // Runs before the WebView exists, so subclasses can change the layout first.
        initView()
        initWebView()
        // Must follow initWebView: the settings are read from webView, and while it is null every
        // setting is skipped silently.
        initWebSettings()
        webView?.loadUrl(url!!)
        callBack?.onCreate()
    }

    /**
     * Downloads are passed to an ACTION_VIEW intent for another app; an error such as having no
     * handler is printed and the page stays as it is.
     */
    private val downloadListener = DownloadListener { downloadUrl, userAgent, contentDisposition, mimeType, contentLength ->
        run {
            try {
                val uri = Uri.parse(downloadUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val clientListener = object : MyWebViewClient.WebClientListener {
        override fun isSchemeUrl(url: String?): Boolean {
            if (!TextUtils.isEmpty(url)) {
                if (url!!.startsWith("acmeride://")) {
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        startActivity(intent)
                        // After the hand-off, the WebView steps back one page when it has history.
                        if (webView?.canGoBack() == true) {
                            webView?.goBack()
                        }
                        return true
                    } catch (e: Exception) {
                        return false
                    }
                } else if (url.startsWith("tel:")) {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_DIAL, uri)
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://")) {
                    // 防止打开对应第三方异常
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        startActivity(intent)
                    } catch (e: Exception) {
                        // do nothing
                    }
                    return true
                } else {
                    val openResult: Boolean = openExternalApp(webView, url)
                    return openResult
                }
            }
            return false
        }

        override fun onLoadingUrl(url: String?) {

        }

        override fun onLoadingSuccess(view: WebView?, url: String?) {
            // Callbacks can come after the activity has begun finishing, so view changes are
            // skipped then.
            if (isActivityFinished(this@BalanceBaseWebActivity)) {
                return
            }
            webView?.visibility = View.VISIBLE
            errorLayer.visibility = View.GONE
        }

        override fun onLoadingError() {
            // Stops the load, returns to the previous page if there is one, and shows the error
            // layer; each error sets the reload click listener again, replacing the last one.
            if (webView != null && !isActivityFinished(this@BalanceBaseWebActivity)) {
                webView?.stopLoading()
                if (webView?.canGoBack() == true) {
                    webView?.goBack()
                }
                webView?.visibility = View.GONE
                errorLayer.visibility = View.VISIBLE
                errorReloadTxt.setOnClickListener { onErrorReloadClick(it) }
            }
        }
    }

    /**
     * Http and https give false. Other schemes open only when queryIntentActivities finds at least
     * one default handler: one handler starts it and gives true, zero gives false. A null webView
     * or any exception also gives false.
     */
    private fun openExternalApp(webView: WebView?, url: String): Boolean {
        try {
            val parsedUrl: Uri = Uri.parse(url)
            val scheme: String? = parsedUrl.scheme
            // 若非第三方跳转链接则直接return
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return false
            }
            val intent: Intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = parsedUrl
            }
            val packageManager: PackageManager? = webView?.context?.packageManager
            val availableApps: Int? = packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)?.size
            val canOpen: Boolean = availableApps != null && availableApps > 0
            if (canOpen) {
                webView?.context?.startActivity(intent)
            }
            return canOpen
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Base settings are applied again before reload; the user-agent suffix check keeps the suffix
     * from being added twice.
     */
    private fun onErrorReloadClick(v: View) {
        webView?.visibility = View.VISIBLE
        errorLayer.visibility = View.GONE
        configureBaseSettings()
        webView?.reload()
    }

    open fun initView() {
    }

    private fun initWebSettings() {
        configureBaseSettings()
        // Mixed content uses compatibility mode. File access is on, but pages loaded from file
        // URLs may not reach other file or universal origins.
        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.allowFileAccess = true
        webView?.settings?.allowFileAccessFromFileURLs = false
        webView?.settings?.allowUniversalAccessFromFileURLs = false
        webView?.settings?.databaseEnabled = true
        webView?.settings?.setGeolocationEnabled(true)
        // 接受第三方cookie
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    /**
     * Shared by the first setup and every reload, so it must stay safe to repeat.
     */
    private fun configureBaseSettings() {
        val webSettings = webView?.settings
        webSettings?.loadWithOverviewMode = true
        webSettings?.useWideViewPort = true
        webSettings?.setSupportZoom(true)
        webSettings?.builtInZoomControls = true
        webSettings?.displayZoomControls = false
        webSettings?.javaScriptEnabled = true
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.setNeedInitialFocus(false)
        // No cache, so every load and reload fetches from the network.
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings?.savePassword = false
        // UserAgent设置
        val existingUserAgent = webSettings?.userAgentString
        val additionalUserInfo = buildUserAgentSuffix(this)
        // For example, the agent "Mozilla/5.0 ..." becomes "Mozilla/5.0 ...; app=easybike;
        // version=3.4.0" on the first call; a later call sees that ending and leaves it alone.
        if (existingUserAgent?.endsWith(additionalUserInfo) != true) {
            webSettings?.userAgentString = "$existingUserAgent$additionalUserInfo"
        }
    }

    private fun buildUserAgentSuffix(context: Context): String{
        return "; app=easybike; version=${getAppVersion(context)}"
    }

    /**
     * Removes the listed build suffixes, so "3.4.0_uat" gives "3.4.0"; a null version name stays
     * null.
     */
    private fun getAppVersion(context: Context): String? {
        var versionName: String? = VersionUtils.getVersionName(context)
        versionName = versionName
            ?.replace("_dev","")
            ?.replace("_uat","")
            ?.replace("_vuat","")
            ?.replace("_fat","")
        return versionName
    }

    /**
     * The WebView fills webLayout. Progress and titles go through MyWebClient, and navigation goes
     * through MyWebViewClient with clientListener attached. Empty titles are ignored, so the last
     * title stays.
     */
    private fun initWebView() {
        webClient = MyWebClient(progressView)
        webView = WebView(this).apply {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        webLayout.addView(webView)
        webView?.setDownloadListener(downloadListener)
        webView?.setWebChromeClient(webClient)
        val webViewClient = MyWebViewClient()
        webViewClient.setWebClientListener(clientListener)
        webView?.setWebViewClient(webViewClient)
        webClient?.setOnReceivedTitleListener(object : MyWebClient.OnReceivedTitleListener {
            override fun onReceivedTitle(title: String?) {
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.text = title
                }
            }
        })
    }

    /**
     * Back walks the WebView history first; the activity handles it only when no history is left.
     */
    override fun onBackPressed() {
        if (webView != null && webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    interface CallBack {
        fun onCreate()
        fun onDestroy()
    }

    /**
     * Forwarded so the WebView pauses and resumes along with the activity.
     */
    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    /**
     * Notifies and clears the shared callback first. Then it detaches the WebView from webLayout
     * before stopping and destroying it. Last it nulls webView so late listener calls do nothing.
     * Any exception is printed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            callBack?.onDestroy()
            callBack = null
            webLayout.removeAllViews()
            webView?.stopLoading()
            webView?.settings?.javaScriptEnabled = false
            webView?.clearHistory()
            webView?.destroy()
            webView?.removeAllViews()
            webView = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * One static slot shared by every instance: each setCallBack replaces the last one, and
         * the first instance destroyed clears it.
         */
        private var callBack: CallBack? = null

        fun setCallBack(callBack: CallBack?) {
            Companion.callBack = callBack
        }
    }
}
