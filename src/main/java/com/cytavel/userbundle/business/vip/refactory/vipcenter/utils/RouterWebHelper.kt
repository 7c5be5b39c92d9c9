/*
 * Opens a url through the in-app router, falling back to a web page when routing fails.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.utils

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener

object RouterWebHelper {

    fun openUrl(context: Context, url: String) {
        HelloRouter.build(context, url).onComplete(object : OnCompleteListener {
            override fun onSuccess(request: HelloUriRequest) = Unit

            // Routing failed: fall back to opening the url in the web page
            override fun onFailure(request: HelloUriRequest, code: Int) {
                // The fallback uses the request's context rather than the caller's and passes the
                // original url unchanged; a successful route needs no further action.
                WebStarter.with(request.context).setUrl(url).start()
            }

        }).start()
    }
}
