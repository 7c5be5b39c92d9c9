package com.cytavel.userbundle.business.feedback

import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest

/**
 * /suggestions/detail: opens the feedback business picker, with the businessType and image the
 * link carries (image is handed on to the feedback page).
 */
class FeedBackHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val uri = request.uri
        val bizType = uri.getQueryParameter("businessType")?.toIntOrNull() ?: -1
        SelectBusinessActivity.start(request.context, bizType, uri.getQueryParameter("image"))
        callback.onComplete(200)
    }
}
