package com.cytavel.user.service

import android.content.Context
import androidx.fragment.app.Fragment
import com.cytavel.business.order.NewOrderListServiceManager
import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage
import com.cytavel.user.service.services.orderlist.inter.OrderAction
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What a module registers with the user module's order list service is what the order list shows and calls. */
@RunWith(RobolectricTestRunner::class)
class UserServiceManagerTest {

    private class Page(private val type: Int) : IOrderHistoryPage {
        override fun getBusinessType() = type
        override fun getFragmentClass(): Class<out Fragment> = Fragment::class.java
    }

    @Test
    fun aModulesHistoryPageAndClicksReachTheOrderList() {
        val orderList = UserServiceManager.getInstance().orderListService
        val first = Page(21)
        val later = Page(21)
        orderList.registerHistoryPage(first)
        orderList.registerHistoryPage(later)
        // The order list shows the page registered last for the tab's type.
        assertSame(later, NewOrderListServiceManager.historyPages[21])

        val clicks = mutableListOf<Any?>()
        orderList.registerOrderAction(object : OrderAction {
            override fun getBusinessType() = 21
            override fun onOrderClick(context: Context, orderClickEvent: OrderClickEvent, params: Map<String, Any>) {
                clicks.add(params["status"])
            }
        })
        NewOrderListServiceManager.orderActions[21]!!
            .onOrderClick(RuntimeEnvironment.getApplication(), OrderClickEvent.ITEM_CLICK, mapOf("status" to 10))
        assertEquals(listOf<Any?>(10), clicks)
    }
}
