package com.cytavel.router

import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

/**
 * An interceptor of the app's requests; a request that is not a HelloUriRequest passes on.
 */
abstract class HelloUriInterceptor : UriInterceptor {

    override fun intercept(request: UriRequest, callback: UriCallback) {
        if (request is HelloUriRequest) {
            intercept(request, HelloUriCallback(callback))
        } else {
            callback.onNext()
        }
    }

    abstract fun intercept(request: HelloUriRequest, callback: HelloUriCallback)
}
