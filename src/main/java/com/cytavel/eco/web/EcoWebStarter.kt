package com.cytavel.eco.web

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter

/**
 * Opens the eco pages' web pages in the app's web screen; a page without an address isn't opened.
 */
object EcoWebStarter {

    fun start(context: Context, url: String?) {
        WebStarter.with(context).setUrl(url).start()
    }

    fun startUrl(context: Context, url: String?) = start(context, url)

    fun launch(context: Context, url: String?) = start(context, url)

    /** Opens [config]'s page for a result; its context must be an Activity to receive it. */
    fun startForResult(config: EcoWebConfig, requestCode: Int) {
        WebStarter.with(config.context).setUrl(config.url).startForResult(requestCode, null, null)
    }

    fun startWithConfig(config: EcoWebConfig, requestCode: Int) = startForResult(config, requestCode)
}
