package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.vehicle.ext.toIntOrDefault
import kotlinx.coroutines.CoroutineScope

/**
 * 跳转订单详情界面
 */
class HitchOrderDetailHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        // toString accepts any value type, so numeric ids from Flutter work too; absent keys
        // become empty strings before status goes through toIntOrDefault(20).
        val orderId = params?.get("orderId")?.toString() ?: ""
        val status = params?.get("status")?.toString() ?: ""
        HitchOrderDetailPassengerActivityHelper.openOrderDetail(
            context,
            orderId, status.toIntOrDefault(20)
        )
        return true
    }
}
