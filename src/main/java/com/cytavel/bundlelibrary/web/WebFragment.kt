package com.cytavel.bundlelibrary.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.phWeb.initializer.ImageChooserInitializer
import com.cytavel.bundlelibrary.phWeb.initializer.WebViewSettingsInitializer
import com.cytavel.bundlelibrary.phWeb.util.WebViewPool
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.web.client.MyWebClient
import com.cytavel.hellobikeatlas.R

/**
 * The app's web page: a title bar, a progress line and a WebView that loads the arguments' url.
 * Pages in http(s) stay in the view; any other link (an app scheme, tel:, mail...) is handed to
 * the system, which opens the screen that claims it. A file input opens the system's pickers; their
 * result comes back through the host activity, which hands it on to onActivityResult here.
 */
open class WebFragment : BaseFragment() {

    lateinit var webView: WebView
    private var titleBar: View? = null
    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var progressVisible = true
    private var fixedTitle: String? = null
    private var imageChooser: ImageChooserInitializer? = null

    override fun getContentViewId(): Int = R.layout.bundlelibrary_fragment_web

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // The layout's WebView gives its place to one from the pool (preloaded after the home page).
        val placeholder = rootView.findViewById<WebView>(R.id.web_view)
        val parent = placeholder.parent as ViewGroup
        val index = parent.indexOfChild(placeholder)
        parent.removeViewAt(index)
        webView = WebViewPool.getInstance().obtain(requireContext()).also { it.id = R.id.web_view }
        titleBar = rootView.findViewById(R.id.web_title_bar)
        titleView = rootView.findViewById(R.id.web_title)
        progressBar = rootView.findViewById(R.id.web_progress)
        rootView.findViewById<View>(R.id.web_back).setOnClickListener {
            if (!handleOnBack()) activity?.finish()
        }
        initWebSettings()
        // Added after the settings, so that the layout's params replace those the settings give.
        parent.addView(webView, index, placeholder.layoutParams)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                openOutside(request.url)
        }
        imageChooser = ImageChooserInitializer(requireActivity())
        webView.webChromeClient = MyWebClient(imageChooser).apply {
            onTitle = { if (fixedTitle.isNullOrEmpty()) titleView?.text = it }
            onProgress = { progressBar?.apply { progress = it; visibility = if (progressVisible && it < 100) View.VISIBLE else View.GONE } }
        }
        initTitleBar()
        processBundle(arguments)
    }

    /** The web container's settings (JavaScript, DOM storage, zoom, the app's user agent suffix...). */
    open fun initWebSettings() {
        WebViewSettingsInitializer().configureWebView(requireContext(), webView)
    }

    /** The title bar shows unless the arguments hide it (showTitleBar, showTopbar or style). */
    open fun initTitleBar() {
        val args = arguments
        val shown = args == null || (args.getBoolean(WebStarter.KEY_SHOW_TITLE_BAR, true) &&
                args.getBoolean(KEY_SHOW_TOPBAR, true) && args.getInt(KEY_STYLE, STYLE_DEFAULT) != STYLE_TOPBAR_GONE)
        titleBar?.visibility = if (shown) View.VISIBLE else View.GONE
    }

    /** Takes a new page (title and url) from a relaunch's extras; without a url the page stays. */
    fun processBundle(bundle: Bundle?) {
        bundle ?: return
        if (bundle.containsKey(WebStarter.KEY_SHOW_LOADING)) {
            progressVisible = bundle.getBoolean(WebStarter.KEY_SHOW_LOADING, true)
        }
        fixedTitle = bundle.getString(WebStarter.KEY_TITLE)
        if (!fixedTitle.isNullOrEmpty()) titleView?.text = fixedTitle
        val url = bundle.getString(WebStarter.KEY_URL)?.trim()
        if (!url.isNullOrEmpty() && ::webView.isInitialized) webView.loadUrl(url)
    }

    fun setProgressVisible(visible: Boolean) {
        progressVisible = visible
        if (!visible) progressBar?.visibility = View.GONE
    }

    /** Goes back in the page's history; false when there is none. */
    fun handleOnBack(): Boolean {
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    private fun openOutside(uri: Uri): Boolean {
        if (uri.scheme == "http" || uri.scheme == "https") return false
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            showMessage(uri.toString())
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imageChooser?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        if (::webView.isInitialized) webView.destroy()
        super.onDestroyView()
    }

    companion object {
        const val KEY_STYLE = "style"
        const val KEY_SHOW_TOPBAR = "showTopbar"
        const val STYLE_DEFAULT = 0
        const val STYLE_TOPBAR_GONE = 1

        @JvmStatic
        fun newInstance(bundle: Bundle?): WebFragment = WebFragment().apply { arguments = bundle }

        /**
         * Hands an activity's result on to the web pages among [fragmentManager]'s fragments and
         * their children (a page's file input starts its pickers from the activity); only the page
         * whose chooser waits takes it.
         */
        @JvmStatic
        fun forwardActivityResult(fragmentManager: FragmentManager, requestCode: Int, resultCode: Int, data: Intent?) {
            fragmentManager.fragments.forEach {
                if (it is WebFragment) it.onActivityResult(requestCode, resultCode, data)
                else if (it.isAdded) forwardActivityResult(it.childFragmentManager, requestCode, resultCode, data)
            }
        }
    }
}
