/*
 * Routes a request by scheme. An extra scheme is opened in another app, completing with 200, or
 * passing on when nothing handles it. Other supported schemes pass on, while http, https and
 * unsupported schemes complete with 403.
 */
package com.cytavel.router

import android.content.Context
import android.net.Uri
import android.text.TextUtils

class DeepLinkInterceptor : HelloUriInterceptor() {
    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        val uri: Uri = request.uri
        val scheme: String? = uri.scheme
        // The supported check is case-sensitive for non-extra schemes, so "HTTPS" also ends in
        // 403.
        if (DeepLinkHelper.isSupportedScheme(scheme)) {
            if (DeepLinkHelper.isExtraScheme(scheme)) {
                val context: Context = request.context
                val deepLinked = DeepLinkHelper.openDeepLink(context, uri.toString())
                if (deepLinked) {
                    callback.onComplete(200)
                } else {
                    callback.onNext()
                }
                return
            } else if (!TextUtils.equals(scheme, "http") && !TextUtils.equals(scheme, "https")) {
                callback.onNext()
                return
            }
        }
        callback.onComplete(403)
    }
}
