package com.cytavel.platform.balance

import android.app.Activity
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.platform.balance.activity.AddAliAccountMainActivity
import com.cytavel.platform.balance.activity.AliAccountInfoConfirmActivity
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Alipay-account binding's first page, opened by its route: its auth-code bridge and closing with the flow. */
@RunWith(RobolectricTestRunner::class)
class AddAliAccountMainActivityTest {

    @Test
    fun routeOpensThePageWhoseAuthBridgeNeedsParamsAndThatClosesWithTheFlow() {
        val app = RuntimeEnvironment.getApplication()
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(from, "/withdraw_add_alipayaccount_main/v2")
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(AddAliAccountMainActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(AddAliAccountMainActivity::class.java, intent).setup().get()
        assertEquals(page.getString(R.string.pb_add_ali_account_main_title), page.findViewById<TextView>(R.id.title_tv).text.toString())

        val answers = mutableListOf<String>()
        page.onCallNativeWithNotifier(mapOf("method" to "pbGetAlipayAuthCode", "params" to mapOf<String, Any>()), object : JSNotifier {
            override fun notifyCodeResult(code: Int, message: String, data: Map<String, Any?>?) { answers.add("$code $message") }
            override fun notifyEvent(eventName: String, data: Map<String, Any?>?) {}
            override fun notifyParams(data: Map<String, Any?>?) { answers.add("ok $data") }
        })
        assertEquals(listOf("-1 authParams is empty"), answers)

        val confirm = Robolectric.buildActivity(AliAccountInfoConfirmActivity::class.java).setup().get()
        confirm.onCallNative(mapOf("method" to "pbBackToWithdrawPage", "params" to mapOf<String, Any>()))
        assertTrue(page.isFinishing)
    }
}
