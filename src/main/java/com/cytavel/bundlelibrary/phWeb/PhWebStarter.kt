package com.cytavel.bundlelibrary.phWeb

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.util.WebStarter

/**
 * Opens an in-app (phWeb) page by its address, through the app's web screen (WebStarter).
 * Without a context nothing is opened.
 */
class PhWebStarter private constructor(private val context: Context?, private val url: String?) {

    private val starter = context?.let { WebStarter.create(it).setUrl(url) }
    private var incognito = false

    fun setTitle(title: String?): PhWebStarter = apply { starter?.setTitle(title) }

    fun setShowTitleBar(show: Boolean): PhWebStarter = apply { starter?.setShowTitleBar(show) }

    fun setShowLoading(show: Boolean): PhWebStarter = apply { starter?.setShowLoading(show) }

    fun setStatusBar(color: Int, darkFont: Boolean): PhWebStarter = apply { starter?.setStatusBar(color, darkFont) }

    /** Incognito pages keep no cookies or cache of their own. */
    fun setIncognito(incognito: Boolean): PhWebStarter = apply { this.incognito = incognito }

    /** The starter itself, ready to start (for builder-style callers). */
    fun build(): PhWebStarter = this

    /** The web screen's Intent; null without a context. */
    fun buildIntent(): Intent? = starter?.buildIntent()?.putExtra(KEY_INCOGNITO, incognito)

    /** Opens the page; without a context or an address nothing opens. */
    fun start() {
        val intent = buildIntent() ?: return
        if (!url.isNullOrBlank()) context?.startActivity(intent)
    }

    companion object {
        const val KEY_INCOGNITO = "incognito"

        @JvmStatic
        fun with(context: Context?, url: String?): PhWebStarter = PhWebStarter(context, url)

        @JvmStatic
        fun from(context: Context?, url: String?): PhWebStarter = PhWebStarter(context, url)

        @JvmStatic
        fun create(context: Context?, url: String?): PhWebStarter = PhWebStarter(context, url)
    }
}
