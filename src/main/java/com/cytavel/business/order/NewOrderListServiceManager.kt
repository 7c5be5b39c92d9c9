/*
 * Singleton registry behind IOrderListService. Other modules register order-history pages and
 * order actions here, keyed by each one's businessType. A later registration with the same type
 * replaces the earlier one. The object also holds a fixed list of order type ids and tables that
 * map business type numbers to names.
 */
package com.cytavel.business.order

import android.util.SparseArray
import com.cytavel.user.service.services.orderlist.IOrderListService
import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage
import com.cytavel.user.service.services.orderlist.inter.OrderAction
import java.util.Locale

object NewOrderListServiceManager : IOrderListService {

    val orderActions = mutableMapOf<Int, OrderAction>()

    val historyPages = mutableMapOf<Int, IOrderHistoryPage>()

    val orderTypeIds: List<Int> = arrayListOf(
        99,
        1,
        4,
        5,
        6,
        21
    )


    val bizTypeNames = SparseArray<String>().apply {
        append(2, "EV_BIKE")
        append(16, "LOCAL_LIFE")
        append(15, "SCAN_BUS")
    }

    /**
     * Locale.ROOT keeps the lower-case names the same whatever the device locale is.
     */
    val bizTypeLowerNames = SparseArray<String>().apply {
        append(2, "EV_BIKE".lowercase(Locale.ROOT))
        append(16, "LOCAL_LIFE".lowercase(Locale.ROOT))
        append(15, "SCAN_BUS".lowercase(Locale.ROOT))
    }

    override fun registerHistoryPage(historyPage: IOrderHistoryPage) {
        historyPages[historyPage.businessType] = historyPage
    }

    override fun registerOrderAction(orderAction: OrderAction) {
        orderActions[orderAction.businessType] = orderAction
    }
}
