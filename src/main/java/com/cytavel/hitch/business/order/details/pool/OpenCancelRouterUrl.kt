/*
 * Opens the cancel URL as a web page; a null URL throws before anything opens.
 */
package com.cytavel.hitch.business.order.details.pool

import android.content.Context

import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * @description 启动H5取消
 */
private fun openCancelRouterUrl(
    ctx: Context,
    cancelRouterUrl: String?
) {
    HitchWebStarter
        .startUrl(ctx, cancelRouterUrl!!)
}
