/*
 * Hosts a web page in a WebView built at runtime, loading the "url" Intent extra and finishing at
 * once when that extra is missing or empty. onCreate runs initView, setupWebView and
 * setupWebSettings in that order and only then loads the page, so subclasses can shape the layout
 * before the WebView exists. Navigation requests come back through the MyWebViewClient listener to
 * handleUrl, which sends custom schemes, dial links and other non-http(s) links to other apps,
 * while http(s) stays in the WebView. A load error swaps the WebView for an error layer whose
 * reload button re-applies settings before reloading. The static CallBack hears onCreate after the
 * load starts and onDestroy during teardown.
 */
package com.cytavel.allpay.base.activity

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
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.allpay.sign.web.MyWebClient
import com.cytavel.allpay.sign.web.MyWebViewClient
import com.cytavel.publicbundle.utils.VersionUtils
import com.cytavel.hellobikeatlas.R

/**
 *@description: 混合开发Activity 基类
 */
open class CommonBaseWebActivity : AppCompatActivity() {

    /**
     * Created in setupWebView rather than inflated, so it is null before that call and again after
     * onDestroy; every use goes through a safe call for that reason.
     */
    var webView: WebView? = null
    /**
     * Installed as the chrome client, and its received-title callback overwrites tvTitle, but only
     * with a non-empty title.
     */
    var webClient: MyWebClient? = null
    val tvTitle by lazy {
        findViewById<TextView>(R.id.tvTitle)
    }

    /**
     * Set from the "url" extra in onCreate; if onCreate gets past its empty check, this holds a
     * non-empty string.
     */
    private var url: String? = null
    protected val progressView by lazy {
        findViewById<View>(R.id.progressView)
    }

    private val webLayout by lazy {
        findViewById<ViewGroup>(R.id.webLayout)
    }

    private val errorLayer by lazy {
        findViewById<View>(R.id.errorLayer)
    }

    private val errorReloadTxt by lazy {
        findViewById<View>(R.id.errorReloadTxt)
    }

    companion object {
        /**
         * Static, so it is shared by every instance; any instance's onDestroy calls it and then
         * clears it, so a caller must set it again before each launch.
         */
        var callBack: CallBack? = null
    }

    /**
     * Called from onCreate after the title is set but before setupWebView, so webView is still
     * null inside overrides.
     */
    open fun initView() {}

    protected fun setupWebView() {
        // Must be assigned before the title listener is attached at the end of this method, since
        // that call goes through webClient.
        webClient = MyWebClient(progressView)

        val webView = WebView(this)
        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        this.webView = webView
        webLayout.addView(webView)
        webView.setDownloadListener(downloadListener)
        webView.webChromeClient = webClient
        val viewClient = MyWebViewClient()
        viewClient.setWebClientListener(clientListener)
        webView.webViewClient = viewClient
        webClient?.setOnReceivedTitleListener { title ->
            if (!TextUtils.isEmpty(title)) {
                tvTitle.text = title
            }
        }
    }

    /**
     * Every download request, whatever its MIME type or size, is handed to an ACTION_VIEW intent
     * for the URL.
     */
    private val downloadListener = DownloadListener { url, _, _, _, _ ->
        startDownload(url)
    }

    private fun startDownload(url: String) {
        try {
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val clientListener = object : MyWebViewClient.WebClientListener {
        // Steps back one page when it can, then hides the WebView behind the error layer; the
        // reload click listener is re-attached on each error.
        override fun onLoadingError() {
            webView?: return
            webView?.stopLoading()
            if (webView?.canGoBack() ==true) {
                webView?.goBack()
            }
            webView?.visibility = View.GONE
            errorLayer.visibility = View.VISIBLE
            errorReloadTxt.setOnClickListener {
                webView?.visibility = View.VISIBLE
                errorLayer.visibility = View.GONE
                // Re-running the settings before reload is harmless because applyWebSettings only
                // appends the user-agent suffix when it is missing.
                applyWebSettings()
                webView?.reload()
            }
        }

        // A true result means the URL was handled outside the WebView.
        override fun isSchemeUrl(url: String?): Boolean {
            return handleUrl(url)
        }

        override fun onLoadingUrl(url: String?) {
        }

        override fun onLoadingSuccess(view: WebView?, url: String?) {
            webView?.visibility = View.VISIBLE
            errorLayer.visibility = View.GONE
        }
    }

    private fun handleUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        if (url.startsWith("cytavel://")) {
            // Returns false if the launch throws, leaving the WebView to try the URL; on success
            // it also steps the WebView back a page.
            return try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
                if (webView?.canGoBack() ==true) {
                    webView?.goBack()
                }
                true
            } catch (e: Exception) {
                false
            }
        } else if (url.startsWith("tel:")) {
            val uri = Uri.parse(url.toString())
            try {
                startActivity(Intent(Intent.ACTION_DIAL, uri))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://")) {
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
            } catch (ex: Exception) {
            }
            return true
        }
        // Anything else, including http and https, is decided by openExternalUrl.
        return openExternalUrl(webView, url)
    }

    /**
     * For a version name of "3.2.0_uat", the result ends in "; version=3.2.0".
     */
    protected fun userAgentSuffix(context: Context): String {
        return "; app=easybike; version=${versionName(context)}"
    }

    /**
     * Strips the build-environment tags; replace removes every occurrence, wherever it appears,
     * and a null name is returned unchanged.
     */
    protected fun versionName(context: Context): String? {
        var versionName = VersionUtils.getVersionName(context)
        if (versionName != null) {
            versionName = versionName.replace("_dev", "")
            versionName = versionName.replace("_uat", "")
            versionName = versionName.replace("_vuat", "")
            versionName = versionName.replace("_fat", "")
        }
        return versionName
    }

    /**
     * Runs once, from onCreate; the error reload only repeats applyWebSettings, not these storage,
     * file-access and mixed-content settings.
     */
    protected fun setupWebSettings() {

        applyWebSettings()
        webView?.run {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE // 允许https页面加载载http图片
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.databaseEnabled = true // 开启Database storage API功能
            settings.setGeolocationEnabled(true) //启用地理定位, 默认启用
        }
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true) // 允许 WebView 使用第三方 cookie
    }

    protected fun applyWebSettings() {

        val webSettings = webView?.settings
        webSettings?.run {
            loadWithOverviewMode = true  // 解决双击缩放
            useWideViewPort = true  // 支持viewport属性
            setSupportZoom(true)  // 支持缩放操作
            setBuiltInZoomControls(false)
            setBuiltInZoomControls(true)
            displayZoomControls = false
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            setJavaScriptCanOpenWindowsAutomatically(true) // 设置js可以打开窗口
            setNeedInitialFocus(false)
            cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存
            setSavePassword(false)
        }


        // The endsWith check keeps repeated calls from stacking the suffix: the first call turns
        // "UA" into "UA; app=…", and later calls leave it unchanged.
        webView?.settings?.let { settings ->
            val suffix = userAgentSuffix(this)
            if (settings.userAgentString?.endsWith(suffix) != true) {
                webView?.settings?.userAgentString =
                    "${settings.userAgentString}$suffix"
            }
        }
    }

    /**
     * Returns false for http and https so the WebView keeps them. For any other scheme, it starts
     * an app only if the package manager lists at least one default handler, and it returns
     * whether one existed.
     */
    private fun openExternalUrl(webView: WebView?, url: String?): Boolean {
        return try {
            val uri = Uri.parse(url.toString())
            val scheme = uri.scheme
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(
                    scheme,
                    "http"
                )
            ) return false
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = uri
            var isValidIntent = false
            webView?.context?.packageManager?.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )?.size?.let {
                isValidIntent = it > 0
            }
            if (isValidIntent && webView != null) webView.context.startActivity(intent)
            isValidIntent
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun onBackPressed() {
        // Back walks the WebView's history first and closes the screen only once there is no
        // earlier page.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_base_activity_web)
        url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        // Without a URL, there is nothing to show, and none of the setup below runs.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        if (!title.isNullOrEmpty()) {
            tvTitle.text = title
        }

        initView()
        setupWebView()
        setupWebSettings()
        // Non-null here because of the empty check above.
        webView?.loadUrl(url!!)
        callBack?.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Notifies the callback first, so it still fires even if the WebView teardown below
            // throws.
            callBack?.onDestroy()
            callBack = null
            // Detaches the WebView from the layout before destroying it; any exception during
            // teardown is printed and ignored.
            webLayout.removeAllViews()
            webView?.stopLoading()
            webView?.settings?.run {
                javaScriptEnabled = false
            }
            webView?.clearHistory()
            webView?.destroy()
            webView?.removeAllViews()
            webView = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    interface CallBack {
        fun onCreate()
        fun onDestroy()
    }
}
