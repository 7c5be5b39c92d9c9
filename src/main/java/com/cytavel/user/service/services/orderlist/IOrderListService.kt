package com.cytavel.user.service.services.orderlist

import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage
import com.cytavel.user.service.services.orderlist.inter.OrderAction

/**
 * The order list's registry: business modules hand in the history page and the click handling
 * of their order type; the order list shows the page under that type's tab and passes clicks on.
 */
interface IOrderListService {

    fun registerHistoryPage(historyPage: IOrderHistoryPage)

    fun registerOrderAction(orderAction: OrderAction)
}
