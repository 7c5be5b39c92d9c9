package com.cytavel.unpaid

import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.business.order.neworder.OrderListActivityV2
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogStaticHolder
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import com.cytavel.userbundle.RecordedBackend
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The home dialog chain's "unpaid" step, found through the router as its service table registers it:
 * an unpaid order opens the order list on its unpaid tab and ends the chain; none, a failed ask or a
 * hidden home page passes the turn on.
 */
@RunWith(RobolectricTestRunner::class)
class HomeUnpaidOrderDialogHandlerTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend
    private val next = mutableListOf<String>()

    private val oneUnpaid = """{"code":0,"msg":"ok","data":{"orderList":[{"orderId":"o1","statusText":"Unpaid"}],"lastOrderId":"","unpaidNum":1}}"""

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
        HomeDialog.registerHandler("after", object : IHomeDialogHandler {
            override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
                next += "after"
                callback.onSkip(null)
            }
        })
    }

    @After
    fun tearDown() {
        backend.stop()
        HomeDialogStaticHolder.clearHandlers()
    }

    private fun answer(json: String) = File(backend.folder, "platform.user.order.list.json").writeText(json)

    private fun runChain(resumed: Boolean = true): FragmentActivity {
        next.clear()
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HomeDialogChainHandler(home).apply { setResumed(resumed) }.startWith(listOf(
            HomeDialogEntity().apply { popupWindowType = "unpaid"; weight = 1; showIfExist = true },
            HomeDialogEntity().apply { popupWindowType = "after"; weight = 2; showIfExist = true }))
        backend.idleUntil { next.isNotEmpty() || shadowOf(home).peekNextStartedActivity() != null }
        return home
    }

    @Test
    fun anUnpaidOrderOpensTheOrderListOnItsUnpaidTabAndEndsTheChain() {
        answer(oneUnpaid)
        val opened = shadowOf(runChain()).nextStartedActivity

        assertEquals(OrderListActivityV2::class.java.name, opened.component!!.className)
        assertEquals("unpaid", opened.getStringExtra("orderStatus"))
        assertEquals("unpaid", backend.sent.getValue("platform.user.order.list").getString("orderStatus"))
        assertEquals(emptyList<String>(), next)
    }

    @Test
    fun noUnpaidOrderAFailedAskOrAHiddenHomePassesTheTurnOn() {
        answer("""{"code":0,"msg":"ok","data":{"orderList":[],"lastOrderId":"","unpaidNum":0}}""")
        assertNull(shadowOf(runChain()).nextStartedActivity)
        assertEquals(listOf("after"), next)

        answer("""{"code":500,"msg":"busy"}""")
        assertNull(shadowOf(runChain()).nextStartedActivity)
        assertEquals(listOf("after"), next)

        answer(oneUnpaid)
        assertNull(shadowOf(runChain(resumed = false)).nextStartedActivity)
        assertEquals(listOf("after"), next)
    }
}
