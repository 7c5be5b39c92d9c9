package com.cytavel.express

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.express.business.home.ExpressHomeActivity
import com.cytavel.express.business.match.ExpressSenderMatchActivity
import com.cytavel.express.business.order.detail.SenderOrderActivity
import com.cytavel.express.business.util.DialogHandlerQueue
import com.cytavel.express.business.util.QueueEntity
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.pages.TestAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.support.router.intercepter.LoginInterceptor
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The express sender pages' paths, as the generated UriAnnotationInit table registers them. */
class ExpressSenderRoutes : IUriAnnotationInit {
    override fun init(handler: UriAnnotationHandler) {
        handler.register("", "", "/express/sender/order", "com.cytavel.express.business.order.detail.SenderOrderActivity", false, LoginInterceptor())
        handler.register("", "", "/express/sender/match", "com.cytavel.express.business.match.ExpressSenderMatchActivity", false)
        handler.register("", "", "/hbirdhome", "com.cytavel.express.business.home.ExpressHomeActivity", false)
    }
}

@RunWith(RobolectricTestRunner::class)
class ExpressSenderPagesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var account: TestAccountService

    @Before
    fun register() {
        ServiceLoader.put(IUriAnnotationInit::class.java, "expressSender", ExpressSenderRoutes::class.java, false)
        ServiceLoader.lazyInit()
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", TestAccountService::class.java, true)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        account = HelloRouter.getService(IAccountService::class.java) as TestAccountService
        account.loggedIn = false
        account.observers.clear()
    }

    /** Follows the route to its page, opens the page with the router's Intent, and gives the page and the web link it opened. */
    private fun openThroughRouter(path: String): Pair<Activity, String?> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(caller, path)
        val intent = shadowOf(caller).nextStartedActivity
        val page = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        return page to shadowOf(page).nextStartedActivity?.getStringExtra(WebStarter.KEY_URL)
    }

    @Test
    fun senderMatchRouteOpensTheDriverListOfTheOrderAndCloses() {
        val (page, url) = openThroughRouter("/express/sender/match?param_order_guid=o42")

        assertTrue(page is ExpressSenderMatchActivity)
        assertTrue(url!!.endsWith("page=hbird%2Fpages%2FdriverList%2FdriverList%3ForderGuid%3Do42"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun expressHomeRouteOpensTheMiniProgramHomeAndCloses() {
        val (page, url) = openThroughRouter("/hbirdhome")

        assertTrue(page is ExpressHomeActivity)
        assertTrue(url!!.endsWith("page=pages/Index/Index"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun senderMatchPrefersTheExtraOverTheLinkAndOpensWithoutAnyId() {
        val both = Intent(app, ExpressSenderMatchActivity::class.java)
            .setData(Uri.parse("cytavel://cytavel.com/express/sender/match?param_order_guid=fromLink"))
            .putExtra("param_order_guid", "fromExtra")
        val page = Robolectric.buildActivity(ExpressSenderMatchActivity::class.java, both).setup().get()
        assertTrue(shadowOf(page).nextStartedActivity.getStringExtra(WebStarter.KEY_URL)!!.endsWith("orderGuid%3DfromExtra"))

        val none = Robolectric.buildActivity(ExpressSenderMatchActivity::class.java, Intent(app, ExpressSenderMatchActivity::class.java)).setup().get()
        assertTrue(shadowOf(none).nextStartedActivity.getStringExtra(WebStarter.KEY_URL)!!.endsWith("orderGuid%3D"))
    }

    @Test
    fun senderOrderRouteOpensTheJourneyDetailForALoggedInUser() {
        account.loggedIn = true

        val (page, url) = openThroughRouter("/express/sender/order?param_order_guid=o7")

        assertTrue(page is SenderOrderActivity)
        assertTrue(url!!.endsWith("page=hbird%2Fpages%2FjourneyDetail%2FjourneyDetail%3ForderGuid%3Do7"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun senderOrderRouteWaitsForALoggedOutUserToLogIn() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(caller, "/express/sender/order?param_order_guid=o7")
        assertNull(shadowOf(caller).nextStartedActivity)

        assertEquals(1, account.loginStarts)
        account.loggedIn = true
        account.notifyLoginSuccess()
        assertEquals(SenderOrderActivity::class.java.name, shadowOf(caller).nextStartedActivity.component!!.className)
    }

    @Test
    fun dialogQueueShowsOneAtATimeHighestPriorityFirst() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val queue = DialogHandlerQueue(page)
        val shown = mutableListOf<String>()
        fun entity(name: String, priority: Int) = QueueEntity().apply { this.priority = priority; callback = { shown.add(name) } }

        queue.enqueue(entity("low", 1))
        queue.enqueue(QueueEntity())
        queue.enqueue(entity("high", 5), canClose = false)
        queue.enqueue(entity("middle", 3), canClose = false)
        assertEquals(listOf("high"), shown)

        queue.dismissCurrent()
        queue.dismissCurrent()
        queue.dismissCurrent()
        assertEquals(listOf("high", "middle", "low"), shown)
        assertTrue(!queue.isShowing)

        page.finish()
        queue.enqueue(entity("late", 9), canClose = false)
        assertEquals(3, shown.size)
    }
}
