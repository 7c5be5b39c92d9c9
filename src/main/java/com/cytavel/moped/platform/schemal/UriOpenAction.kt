/*
 * Opens a URL or in-app path in one of three ways, chosen by scheme. Without a scheme it routes
 * the path in-app, with the query and params attached. A scheme equal to the router host's routes
 * the whole string, and any other scheme opens in a web page. Each routed case has its own
 * fallback on a routing error. Being a () -> Unit, it fits CheckLoginObserver's callback.
 */
package com.cytavel.moped.platform.schemal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest

internal class UriOpenAction(
    private val urlOrPath: String,
    private val context: Context?,
    private val params: HashMap<String, String>?
) : () -> Unit {

    override fun invoke() {
        val uri = Uri.parse(urlOrPath)
        if (uri != null) {
            if (TextUtils.isEmpty(uri.scheme)) {
                // Plain path: route inside the app, fall back to the web page on failure
                HelloRouter.build(context, uri.path).onComplete(object : OnCompleteListener {
                    override fun onError(request: UriRequest, resultCode: Int) {
                        // The web fallback gets the original string with its query, and nothing
                        // opens when context is null.
                        context?.let { WebStarter.with(it).setUrl(urlOrPath).start() }
                    }

                    override fun onSuccess(request: UriRequest) {}
                }).apply {
                    // Example: "/ride/detail?id=7" routes "/ride/detail" with id=7 as both extra
                    // and field; params are put afterwards, so a shared key ends with the params
                    // value.
                    MopedUriHandler.decodeQuery(uri).forEach { entry ->
                        putExtra(entry.key, entry.value)
                        putField(entry.key, entry.value)
                    }
                    params?.forEach { entry ->
                        putExtra(entry.key, entry.value)
                        putField(entry.key, entry.value)
                    }
                }.start()
            } else if (TextUtils.equals(uri.scheme,
                    HelloRouterRegister.config.routerHost?.scheme)
            ) {
                // App scheme: route it, hand it to the system if no route matches
                HelloRouter.build(context, urlOrPath).onComplete(object : OnCompleteListener {
                    override fun onError(request: UriRequest, resultCode: Int) {
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(urlOrPath)
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            // The catch covers a device with no activity able to view this URI.
                            context?.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onSuccess(request: UriRequest) {}
                }).apply {
                    // Only query values go in, and only as extras; params is not used on this
                    // branch.
                    MopedUriHandler.decodeQuery(uri).forEach { entry ->
                        putExtra(entry.key, entry.value)
                    }
                }.start()
            } else {
                // Also reached when routerHost is null, since no non-empty scheme then equals it.
                context?.let { WebStarter.with(it).setUrl(urlOrPath).start() }
            }
        }
    }
}
