package com.cytavel.userbundle.business.balancedetail

import android.app.Activity
import com.cytavel.platform.balance.activity.BalanceDetailListActivity
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.RecordedBackend
import com.google.android.material.tabs.TabLayout
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The order list's balance detail path (/balance/detail) opens the balance record list. */
@RunWith(RobolectricTestRunner::class)
class BalanceDetailRouteTest {

    @Test
    fun theBalanceDetailPathOpensTheBalanceRecordList() {
        val backend = RecordedBackend("user-1", "token-1")
        try {
            HelloRouterRegister.register(RuntimeEnvironment.getApplication(), HelloRegisterConfig().apply {
                routerHost = object : RouterHost {
                    override val scheme = "cytavel"
                    override val host = "cytavel.com"
                }
            })
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            HelloRouter.navigate(caller, "/balance/detail")
            backend.idleUntil { shadowOf(caller).peekNextStartedActivity() != null }
            val intent = shadowOf(caller).nextStartedActivity
            assertEquals(BalanceDetailListActivity::class.java.name, intent.component!!.className)
            val page = Robolectric.buildActivity(BalanceDetailListActivity::class.java, intent).setup().get()
            assertEquals(BalanceDetailListActivity.tabMap.size, page.findViewById<TabLayout>(R.id.tab_layer).tabCount)
        } finally {
            backend.stop()
        }
    }
}
