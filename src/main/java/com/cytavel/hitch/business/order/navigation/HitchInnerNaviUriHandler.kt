package com.cytavel.hitch.business.order.navigation

import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.core.UriResult

/**
 * /hitch/innerNavi: 打开内置导航页面（参数见 HitchInnerNaviParams）
 */
class HitchInnerNaviUriHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val params = HitchInnerNaviParams.fromUri(request.uri)
        if (!params.isValid()) {
            callback.onComplete(UriResult.CODE_BAD_REQUEST)
            return
        }
        HitchInnerNaviRouteManager.openInnerNavi(request.context, params)
        callback.onComplete(UriResult.CODE_SUCCESS)
    }
}
