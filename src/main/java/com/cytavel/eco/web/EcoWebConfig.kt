package com.cytavel.eco.web

import android.content.Context

/**
 * An eco web page to open from [context], for [EcoWebStarter.startForResult] and
 * [EcoWebStarter.startWithConfig].
 */
class EcoWebConfig(val context: Context) {

    @JvmField
    var url: String? = null

    fun setUrl(url: String?) {
        this.url = url
    }
}
