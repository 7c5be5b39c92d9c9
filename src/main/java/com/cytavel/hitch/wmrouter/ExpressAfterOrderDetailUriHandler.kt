package com.cytavel.hitch.wmrouter

import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.core.UriResult

/**
 * /express_order_detail?orderGuid=...: the express order's detail page after the order is taken
 * (the express mini program's journey detail).
 */
class ExpressAfterOrderDetailUriHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val orderGuid = request.uri.getQueryParameter("orderGuid")
        if (orderGuid.isNullOrEmpty()) {
            callback.onComplete(UriResult.CODE_BAD_REQUEST)
            return
        }
        ExpressConstantConfig.openOrderDetail(request.context, orderGuid)
        callback.onComplete(UriResult.CODE_SUCCESS)
    }
}
