package com.cytavel.business.order.neworder

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.business.order.adapter.OrderFragmentAdapterV2
import com.cytavel.business.order.widget.CustomTabView
import com.cytavel.business.order.widget.OrderEmptyView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.business.order.history.ExpressOrderHistoryFragment
import com.cytavel.express.wmrouter.ExpressServiceDependency
import com.cytavel.hellobikeatlas.R
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.RecordedBackend
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The order list routes (/ride_list, /order_list) open the order page, whose business and status
 * tabs each show a list loaded from platform.user.order.list, with its empty and error views.
 */
@RunWith(RobolectricTestRunner::class)
class OrderListPagesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend

    private val twoOrders = """{"code":0,"msg":"ok","data":{"orderList":[
        {"orderId":"o1","businessText":"E-bike","statusText":"Unpaid","statusColor":"#FF5600","money":"3.5"},
        {"orderId":"o2","businessText":"Bus","statusText":"Finished"}],"lastOrderId":"","unpaidNum":3,"ongoingNum":0}}"""

    @Before
    fun setUp() {
        backend = RecordedBackend(userId = "42", accessToken = "tok-1")
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        answer("user.ride.tripTabs", """{"code":0,"msg":"ok","data":[{"name":"All","type":99},{"name":"E-bike","type":2}]}""")
        answer("user.invoice.config", """{"code":0,"msg":"ok","data":{"invoiceUrl":"https://invoice.example","helpFlag":true}}""")
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun answer(action: String, json: String) = File(backend.folder, "$action.json").writeText(json)

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun routed(path: String): Intent {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(caller, path)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(OrderListActivityV2::class.java.name, intent.component!!.className)
        return intent
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(OrderListActivityV2::class.java, intent).setup().get()

    /** The rows of the list that the page shows under this tag (the tab's type). */
    private fun rows(page: OrderListActivityV2, tag: String): List<*>? {
        val list = page.supportFragmentManager.findFragmentByTag(tag)?.view ?: return null
        return (list.findViewById<RecyclerView>(R.id.recyclerView).adapter as OrderFragmentAdapterV2).data
    }

    private fun emptyView(page: OrderListActivityV2, tag: String) =
        page.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<OrderEmptyView>(R.id.newOrderEmptyView)

    @Test
    fun theRideListRouteOpensAllOrdersWithTheCountsOnTheStatusTabs() {
        answer("platform.user.order.list", twoOrders)
        val page = open(routed("/ride_list"))
        waitFor { rows(page, "0")?.size == 2 }

        assertEquals(2, rows(page, "0")!!.size)
        assertEquals("all", backend.sent.getValue("platform.user.order.list").getString("orderStatus"))
        val status = page.findViewById<TabLayout>(R.id.statusTabLayout)
        assertEquals(View.VISIBLE, status.visibility)
        val unpaidBadge = (status.getTabAt(1)!!.customView as CustomTabView).badgeTv!!
        assertEquals("3" to View.VISIBLE, unpaidBadge.text.toString() to unpaidBadge.visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tvInvoice).visibility)
    }

    @Test
    fun theOrderListRouteOpensThePageOnItsStatus() {
        answer("platform.user.order.list", twoOrders)
        val intent = routed("/order_list?bizType=2&orderStatus=unpaid")
        assertEquals(2 to "unpaid", intent.getIntExtra("bizType", 0) to intent.getStringExtra("orderStatus"))
        val page = open(intent)
        waitFor { rows(page, "1")?.size == 2 }

        assertEquals(2, rows(page, "1")!!.size)
        assertEquals(1, page.supportFragmentManager.findFragmentByTag("1")!!.requireArguments().getInt("orderStatusType"))
        assertEquals(View.GONE, page.findViewById<View>(R.id.ll_tabList).visibility)

        val fallback = routed("/order_list?bizType=bike")
        assertEquals(-1 to "all", fallback.getIntExtra("bizType", 0) to fallback.getStringExtra("orderStatus"))
    }

    @Test
    fun aBusinessTabListsItsOrdersAndComesBackUnderAllOrders() {
        answer("platform.user.order.list", twoOrders)
        val page = open(routed("/ride_list"))
        waitFor { rows(page, "0")?.size == 2 }

        page.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitFor { rows(page, "2")?.size == 2 }
        val sent = backend.sent.getValue("platform.user.order.list")
        assertEquals(2 to "all", sent.getInt("bizType") to sent.getString("orderStatus"))

        val status = page.findViewById<TabLayout>(R.id.statusTabLayout)
        status.getTabAt(1)!!.select()
        waitFor { rows(page, "1")?.size == 2 }
        assertTrue(page.supportFragmentManager.findFragmentByTag("2")!!.isHidden)
        status.getTabAt(0)!!.select()
        waitFor { !page.supportFragmentManager.findFragmentByTag("2")!!.isHidden }
        assertEquals(true to false, page.supportFragmentManager.let { it.findFragmentByTag("1")!!.isHidden to it.findFragmentByTag("2")!!.isHidden })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_tabList).visibility)
    }

    @Test
    fun theExpressTabShowsTheExpressHistoryOnItsSenderThenDriverList() {
        // the express module hooks its history page in at start
        ExpressServiceDependency.register()
        answer("user.ride.tripTabs", """{"code":0,"msg":"ok","data":[{"name":"All","type":99},{"name":"Express","type":21}]}""")
        answer("platform.user.order.list", twoOrders)
        val page = open(routed("/ride_list"))
        waitFor { rows(page, "0")?.size == 2 }

        page.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitFor { page.supportFragmentManager.findFragmentByTag("21")?.view != null }
        val express = page.supportFragmentManager.findFragmentByTag("21") as ExpressOrderHistoryFragment
        val lists = express.childFragmentManager
        waitFor { lists.findFragmentByTag("SenderOrderHistoryFragment")?.isVisible == true }
        assertTrue(lists.findFragmentByTag("SenderOrderHistoryFragment")!!.isVisible)

        express.binding.llDriverTab.performClick()
        waitFor { lists.findFragmentByTag("DriverOrderHistoryFragment")?.isVisible == true }
        assertTrue(lists.findFragmentByTag("DriverOrderHistoryFragment")!!.isVisible)
        assertTrue(lists.findFragmentByTag("SenderOrderHistoryFragment")!!.isHidden)
    }

    @Test
    fun anEmptyListShowsTheEmptyViewForItsStatus() {
        answer("platform.user.order.list", """{"code":0,"msg":"ok","data":{"orderList":[],"lastOrderId":""}}""")
        val page = open(routed("/ride_list"))
        waitFor { page.supportFragmentManager.findFragmentByTag("0")?.view?.findViewById<View>(R.id.newOrderEmptyView)?.visibility == View.VISIBLE }

        val empty = emptyView(page, "0")
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(app.getString(R.string.order_list_empty, "All"), empty.messageText.text.toString())
    }

    @Test
    fun aFailedLoadShowsTheErrorViewWhoseButtonLoadsAgain() {
        val page = open(routed("/ride_list"))
        waitFor { page.supportFragmentManager.findFragmentByTag("0")?.view?.findViewById<View>(R.id.newOrderEmptyView)?.visibility == View.VISIBLE }
        val error = emptyView(page, "0")
        assertEquals(app.getString(R.string.order_list_load_error), error.messageText.text.toString())

        answer("platform.user.order.list", twoOrders)
        error.actionText.performClick()
        waitFor { rows(page, "0")?.size == 2 }
        assertEquals(2, rows(page, "0")!!.size)
        assertEquals(View.GONE, error.visibility)
    }
}
