package com.cytavel.allpay.init

import android.content.Context

/** Supplied by the host: opens the links and Flutter pages that the pay and wallet screens name. */
interface IRouteCallback {
    fun openUrl(context: Context, url: String)

    fun openFlutterPage(context: Context, path: String, params: Map<String, Any>)
}
