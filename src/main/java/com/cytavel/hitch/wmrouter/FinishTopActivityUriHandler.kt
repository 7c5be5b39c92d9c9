package com.cytavel.hitch.wmrouter

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.core.UriResult

/**
 * /hitch/finish_top_page: closes the page on top of the stack: the page that asks for it, or else
 * the top one.
 */
class FinishTopActivityUriHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val topActivity = request.context as? Activity ?: ActivityUtils.getTopActivity()
            ?: return callback.onComplete(UriResult.CODE_ERROR)
        topActivity.finish()
        callback.onComplete(UriResult.CODE_SUCCESS)
    }
}
