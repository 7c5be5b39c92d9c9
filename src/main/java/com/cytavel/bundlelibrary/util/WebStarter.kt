package com.cytavel.bundlelibrary.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cytavel.bifrost.services.ActivityResultCallback

/**
 * Opens a web page in the app's web screen (com.cytavel.bundlelibrary.web.WebActivity), which
 * reads the page and its look from the extras set here; startExternal opens it in the system's
 * browser instead.
 */
class WebStarter private constructor(private val context: Context) {

    private var url: String? = null
    private var title: String? = null
    private var subtitle: String? = null
    private var showLoading = true
    private var type = TYPE_WEB
    private var showTitleBar = true
    private var statusBarColor = 0
    private var statusBarDarkFont = false
    private var flags = 0

    fun setUrl(url: String?): WebStarter = apply { this.url = url }

    fun url(url: String?): WebStarter = setUrl(url)

    fun withUrl(url: String?): WebStarter = setUrl(url)

    fun A(url: String?): WebStarter = setUrl(url)

    fun setTitle(title: String?): WebStarter = apply { this.title = title }

    fun setSubtitle(subtitle: String?): WebStarter = apply { this.subtitle = subtitle }

    fun setShowLoading(show: Boolean): WebStarter = apply { showLoading = show }

    fun setType(type: Int): WebStarter = apply { this.type = type }

    fun setShowTitleBar(show: Boolean): WebStarter = apply { showTitleBar = show }

    /** The status bar's colour and whether its icons are dark. */
    fun setStatusBar(color: Int, darkFont: Boolean): WebStarter = apply {
        statusBarColor = color
        statusBarDarkFont = darkFont
    }

    fun addFlags(flags: Int): WebStarter = apply { this.flags = this.flags or flags }

    /** Intent flags that say how the screen joins the task (for example CLEAR_TOP or SINGLE_TOP). */
    fun startMode(flags: Int): WebStarter = addFlags(flags)

    fun buildIntent(): Intent {
        val intent = Intent().setClassName(context, WEB_ACTIVITY)
            .putExtra(KEY_URL, url?.trim())
            .putExtra(KEY_TITLE, title)
            .putExtra(KEY_SUBTITLE, subtitle)
            .putExtra(KEY_SHOW_LOADING, showLoading)
            .putExtra(KEY_TYPE, type)
            .putExtra(KEY_SHOW_TITLE_BAR, showTitleBar)
            .putExtra(KEY_STATUS_BAR_COLOR, statusBarColor)
            .putExtra(KEY_STATUS_BAR_DARK_FONT, statusBarDarkFont)
            .addFlags(flags)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }

    /** Opens the page; a page without an address isn't opened. */
    fun start() {
        if (url.isNullOrBlank()) {
            return
        }
        context.startActivity(buildIntent())
    }

    /**
     * Opens the page for a result, with params added to its extras. The web screen returns its
     * result through the calling Activity's onActivityResult; callback is for hosts whose pages
     * don't return through an Activity, and the plain web screen doesn't call it. A context that
     * isn't an Activity can't receive a result, so nothing opens.
     */
    @Suppress("UNUSED_PARAMETER")
    fun u() = start()

    fun startForResult(requestCode: Int, callback: ActivityResultCallback?, params: Bundle?) {
        if (url.isNullOrBlank() || context !is Activity) {
            return
        }
        context.startActivityForResult(buildIntent().putExtras(params ?: Bundle()), requestCode)
    }

    fun startExternal() {
        if (url.isNullOrBlank()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url!!.trim()))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        const val TYPE_WEB = 0

        const val KEY_URL = "url"
        const val KEY_TITLE = "title"
        const val KEY_SUBTITLE = "subtitle"
        const val KEY_SHOW_LOADING = "showLoading"
        const val KEY_TYPE = "type"
        const val KEY_SHOW_TITLE_BAR = "showTitleBar"
        const val KEY_STATUS_BAR_COLOR = "statusBarColor"
        const val KEY_STATUS_BAR_DARK_FONT = "statusBarDarkFont"

        private const val WEB_ACTIVITY = "com.cytavel.bundlelibrary.web.WebActivity"

        @JvmStatic
        fun with(context: Context?): WebStarter = WebStarter(requireNotNull(context))

        @JvmStatic
        fun from(context: Context): WebStarter = WebStarter(context)

        @JvmStatic
        fun create(context: Context): WebStarter = WebStarter(context)

        @JvmStatic
        fun m(context: Context?): WebStarter = WebStarter(requireNotNull(context))
    }
}
