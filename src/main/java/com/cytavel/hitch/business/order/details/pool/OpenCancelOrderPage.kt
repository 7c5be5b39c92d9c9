package com.cytavel.hitch.business.order.details.pool

import android.content.Context

import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity

/**
 * @description 打开取消订单页面
 */
private fun openCancelOrderPage(ctx: Context, cancelOrderInfo: CancelOrderInfo?) {
    // Without cancel info there is no page to open.
    cancelOrderInfo?.let { HitchCommonOrderCancelActivity.start(ctx, it) }
}
