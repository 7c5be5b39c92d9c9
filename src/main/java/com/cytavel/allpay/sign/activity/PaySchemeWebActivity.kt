/*
 * Hosts a WebView for a page given by URL. start stores a static callback and launches the
 * activity with url and title extras; init then builds the WebView, applies settings, adds a
 * script bridge and loads the URL. Navigation checks from MyWebViewClient's listener go to
 * handleUrl, which sends the app's own scheme, tel links and other non-http schemes to external
 * activities. The static callback is shared across instances and is fired and cleared in
 * onDestroy. Any resume after the first closes the page through onBackPressed.
 */
package com.cytavel.allpay.sign.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.sign.web.MyWebClient
import com.cytavel.allpay.sign.web.MyWebViewClient
import com.cytavel.publicbundle.utils.VersionUtils
import com.cytavel.hellobikeatlas.R

/**
 * Silences deprecation warnings from setters used below, such as savePassword.
 */
@Suppress("DEPRECATION")
class PaySchemeWebActivity : AllPayBaseActivity() {
    /**
     * Each view is looked up on first access, so these must not be read before the content view is
     * set.
     */
    val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tvTitle) }
    val ivBack: View by lazy { findViewById<View>(R.id.ivBack) }
    val progressView: View by lazy { findViewById<View>(R.id.progressView) }
    val webLayout: ViewGroup by lazy { findViewById<ViewGroup>(R.id.webLayout) }
    val errorLltView: View by lazy { findViewById<View>(R.id.errorLltView) }
    val errorReloadTxt: View by lazy { findViewById<View>(R.id.errorReloadTxt) }

    /**
     * Created in initWebView and set to null in onDestroy; the null-safe calls throughout tolerate
     * the time before init and after destroy.
     */
    var webView: WebView? = null
    var webClient: MyWebClient? = null
    var url: String? = null
    var firstResume = true

    companion object {
        /**
         * Held statically, so only the callback from the most recent start call is kept, and it
         * outlives the activity instance until onDestroy clears it.
         */
        private var callBack: CallBack? = null

        @JvmStatic
        fun start(context: Context?, url: String, title: String? = "", callback: CallBack) {
            // Stored before launching, so it is already set when the new instance is later
            // destroyed; a null context skips the launch but still stores the callback.
            setCallBack(callback)
            context?.startActivity(Intent(context, PaySchemeWebActivity::class.java).apply {
                putExtra("url", url)
                putExtra("title", title)
            })
        }

        fun setCallBack(callBack: CallBack?) {
            this.callBack = callBack
        }
    }

    interface CallBack {
        fun onFinish()
    }

    override fun getContentView(): Int {
        return R.layout.pay_sign_activity_web
    }

    override fun init() {
        super.init()
        intent?.let {
            url = it.getStringExtra("url")
            // The title extra is applied only when present; a non-empty page title reported later
            // by the chrome client replaces it.
            it.getStringExtra("title")?.let {
                tvTitle.text = it
            }
        }

        // A missing or empty url finishes before any WebView exists, so webView stays null and
        // onDestroy's WebView calls do nothing.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        // Must run first, because the settings and bridge calls after it act on webView, which is
        // null until this creates it.
        initWebView()
        applyExtraWebSettings()
        addJsBridge()

        ivBack.setOnClickListener { onBackPressed() }
        // The non-null assertion holds because empty or null url already returned above.
        webView?.loadUrl(url!!)
    }

    fun addJsBridge() {
        // Page scripts reach InJavaScriptLocalObj under the name AppFunctions.
        webView?.addJavascriptInterface(this.InJavaScriptLocalObj(), "AppFunctions")
    }

    fun applyExtraWebSettings() {
        applyBaseWebSettings()
        webView?.settings?.run {
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            domStorageEnabled = true

            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false

            databaseEnabled = true
            setGeolocationEnabled(true)
        }
        // Third-party cookies are accepted for this WebView only.
        CookieManager.getInstance()
            .setAcceptThirdPartyCookies(webView, true)
    }

    fun applyBaseWebSettings() {
        webView?.settings?.run {
            loadWithOverviewMode = true
            useWideViewPort = true

            // 支持缩放，不显示缩放控件
            setSupportZoom(true)
            builtInZoomControls = false
            builtInZoomControls = true
            displayZoomControls = false
            // Js支持
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            javaScriptCanOpenWindowsAutomatically = true
            setNeedInitialFocus(false)
            cacheMode = WebSettings.LOAD_NO_CACHE
            savePassword = false
            val suffix = buildUserAgentSuffix(this@PaySchemeWebActivity)
            // Guards against appending twice when this runs again from the error reload handler: a
            // string ending in "; app=easybike; version=5.2.0" is left as is on the second call.
            if (userAgentString?.endsWith(suffix) != true) {
                userAgentString = userAgentString + suffix
            }
        }
    }

    fun buildUserAgentSuffix(context: Context): String {
        // A null version name is concatenated as the text "null".
        return "; app=easybike; version=" + getVersionName(context)
    }

    fun getVersionName(context: Context): String? {
        var versionName = VersionUtils.getVersionName(context)
        // Strips build environment markers, e.g. "5.2.0_uat" becomes "5.2.0"; a null name is
        // returned unchanged.
        if (versionName != null) {
            versionName = versionName.replace("_dev", "")
            versionName = versionName.replace("_uat", "")
            versionName = versionName.replace("_vuat", "")
            versionName = versionName.replace("_fat", "")
        }
        return versionName
    }

    fun initWebView() {
        webClient = MyWebClient(progressView)
        webView = WebView(this)
        webView?.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webLayout.addView(webView)
        webView?.setDownloadListener(downloadListener)
        // MyWebClient, built with the progress view, serves as the chrome client and reports page
        // titles through the listener set below.
        webView?.setWebChromeClient(webClient)
        val clientG = MyWebViewClient()
        // clientListener routes load errors, successes and URL checks back into this activity.
        clientG.setWebClientListener(clientListener)
        webView?.setWebViewClient(clientG)

        webClient?.setOnReceivedTitleListener { title ->
            if (!TextUtils.isEmpty(title)) {
                tvTitle.text = title
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Fired whenever this activity is destroyed, however the page ended, then cleared so a
            // later launch needs a new callback passed to start.
            callBack?.onFinish()
            callBack = null
            // The WebView is detached from the layout and stopped before destroy; any exception
            // during teardown is printed and not rethrown.
            webLayout.removeAllViews()
            webView?.stopLoading()
            webView?.settings?.javaScriptEnabled = false
            webView?.clearHistory()
            webView?.run {
                destroy()
                removeAllViews()
            }
            webView = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        // The first resume resumes the WebView; any later one, such as returning from an activity
        // launched by handleUrl, calls onBackPressed instead.
        if(firstResume) {
            firstResume = false
            webView?.onResume()
        }else{
            onBackPressed()
        }
    }

    val clientListener = object : MyWebViewClient.WebClientListener {
        override fun onLoadingError() {
            webView ?: return
            webView?.stopLoading()
            // Steps back from the failed page before the error view is shown.
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            }
            //显示错误界面
            webView?.visibility = View.GONE
            errorLltView.visibility = View.VISIBLE
            // The reload listener is set again on each error; base settings are reapplied before
            // reloading, and the user agent guard keeps this from growing the suffix.
            errorReloadTxt.setOnClickListener {
                //重新加载
                webView?.visibility = View.VISIBLE
                errorLltView.visibility = View.GONE
                applyBaseWebSettings()
                webView?.reload()
            }
        }

        override fun isSchemeUrl(url: String?): Boolean {
            // handleUrl returns true when it dispatched or consumed the URL itself.
            return handleUrl(url)
        }

        override fun onLoadingUrl(url: String?) {

        }

        override fun onLoadingSuccess(view: WebView?, url: String?) {
            webView?.visibility = View.VISIBLE
            errorLltView.visibility = View.GONE
        }
    }

    val downloadListener = DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
        try {
            // A missing handler or a bad URI throws inside startActivity, which is caught and
            // printed.
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handleUrl(url: String?): Boolean {

        // A null or empty url returns false.
        if (!TextUtils.isEmpty(url)) {
            // Returns false only if startActivity throws; on success the WebView also steps back
            // one page when it has history.
            if (url!!.startsWith("cytavel://")) {
                return try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                    if (webView?.canGoBack() == true) {
                        webView?.goBack()
                    }
                    true
                } catch (e: Exception) {
                    false
                }
            } else if (url.startsWith("tel:")) {
                // 调用拨打电话
                val parse = Uri.parse(url)
                val i = Intent(Intent.ACTION_DIAL, parse)
                try {
                    // Returns true even when no dialer starts, since the failure is only printed.
                    startActivity(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://")) {
                // These listed schemes always return true, whether or not the launch succeeds.
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                } catch (ignore: Exception) {
                }
                return true
            } else {
                // Any other scheme goes to openExternalApp, which returns false for http and
                // https.
                return openExternalApp(webView, url)
            }
        }
        return false
    }

    inner class InJavaScriptLocalObj {

        @JavascriptInterface
        fun getPayStatusById(payStatus: String?) {
        }
    }

    fun openExternalApp(webView: WebView?, url: String?): Boolean {
        var superRet = false
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            // http and https return false without launching anything.
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                superRet = false
            } else {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = uri

                var listSize = 0
                val packageManager = webView?.context?.packageManager
                if (packageManager != null) {
                    // Launches only when at least one activity matches under MATCH_DEFAULT_ONLY;
                    // with no installed handler, or a null package manager, listSize stays 0 and
                    // the result is false.
                    val packages = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    listSize = packages?.size ?: 0
                }
                val canStart = listSize > 0
                if (canStart) {
                    webView?.context?.startActivity(intent)
                }

                superRet = canStart
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An exception thrown before the assignment above leaves the result false.
        return superRet
    }

}
