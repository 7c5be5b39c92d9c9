package com.cytavel.bundlelibrary.util

import android.content.Context

/**
 * Opens a page in the app's web screen.
 */
object WebUtils {

    @JvmStatic
    fun openUrl(context: Context, url: String?) {
        WebStarter.with(context).setUrl(url).start()
    }
}
