package com.cytavel.unpaid

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.business.order.config.OrderPathConfig
import com.cytavel.business.order.net.OrderListService
import com.cytavel.business.order.net.UserNetClient
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The home dialog chain's "unpaid" step: asks the order list for the user's unpaid orders; with one,
 * opens the order list on its unpaid tab and the chain ends there. With none, a failed ask or a
 * hidden home page, the chain moves on.
 */
class HomeUnpaidOrderDialogHandler : IHomeDialogHandler {

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        val scope = (context as? LifecycleOwner)?.lifecycleScope ?: MainScope()
        scope.launch {
            val res = UserNetClient.createService(OrderListService::class.java)
                .getOrderListV2(OrderListRequest(orderStatus = OrderStatus.UNPAID_ORDER.key))
                .await()
            if (!res.isSuccess || res.data?.orderList.isNullOrEmpty()) {
                callback.onSkip("无待支付订单")
                return@launch
            }
            if (!callback.isPageVisible()) {
                callback.onSkip("页面不可见")
                return@launch
            }
            HelloRouter.navigate(context, "${OrderPathConfig.ORDER_LIST_PATH}?orderStatus=${OrderStatus.UNPAID_ORDER.key}")
            callback.onDisappear()
        }
    }
}
