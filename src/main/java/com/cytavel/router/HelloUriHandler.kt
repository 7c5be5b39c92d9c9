package com.cytavel.router

import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest

/**
 * A route target written in code; it takes only the app's own requests.
 */
abstract class HelloUriHandler : UriHandler() {

    override fun shouldHandle(request: UriRequest): Boolean =
        request is HelloUriRequest && shouldHandle(request)

    override fun handleInternal(request: UriRequest, callback: UriCallback) =
        handleInternal(request as HelloUriRequest, HelloUriCallback(callback))

    protected abstract fun shouldHandle(request: HelloUriRequest): Boolean

    protected abstract fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback)
}
