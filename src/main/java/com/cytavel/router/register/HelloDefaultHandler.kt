package com.cytavel.router.register

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.core.UriRequest

/**
 * The app's root handler: a request given as a bare path gets the router's scheme and host before
 * it runs, so that interceptors and routes see a whole URI.
 */
class HelloDefaultHandler(context: Context, private val scheme: String, private val host: String) :
    DefaultRootUriHandler(context, scheme, host) {

    override fun startUri(request: UriRequest) {
        val uri: Uri? = request.uri
        if (uri != null && scheme.isNotEmpty() && TextUtils.isEmpty(uri.scheme) && TextUtils.isEmpty(uri.host) && !TextUtils.isEmpty(uri.path)) {
            request.uri = uri.buildUpon().scheme(scheme).authority(host).build()
        }
        super.startUri(request)
    }
}
