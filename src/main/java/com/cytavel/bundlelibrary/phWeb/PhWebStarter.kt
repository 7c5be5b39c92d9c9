package com.cytavel.bundlelibrary.phWeb

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter

/**
 * Opens an in-app (phWeb) page by its address, through the app's web screen (WebStarter).
 * Without a context nothing is opened.
 */
class PhWebStarter private constructor(context: Context?, url: String?) {

    private val starter = context?.let { WebStarter.create(it).setUrl(url) }

    fun start() {
        starter?.start()
    }

    companion object {
        @JvmStatic
        fun with(context: Context?, url: String?): PhWebStarter = PhWebStarter(context, url)

        @JvmStatic
        fun from(context: Context?, url: String?): PhWebStarter = PhWebStarter(context, url)

        @JvmStatic
        fun create(context: Context?, url: String?): PhWebStarter = PhWebStarter(context, url)
    }
}
