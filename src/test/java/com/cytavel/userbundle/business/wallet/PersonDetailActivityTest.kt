package com.cytavel.userbundle.business.wallet

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.activity.BalanceDetailListActivity
import com.cytavel.platform.balance.activity.BillDetailListActivity
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.RecordedBackend
import com.cytavel.userbundle.business.ridecard.history.RideCardHistoryActivity
import com.cytavel.userbundle.business.wallet.persondetail.PersonDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The wallet detail page (/consumer/details): each entry opens its record page. */
@RunWith(RobolectricTestRunner::class)
class PersonDetailActivityTest {

    private lateinit var backend: RecordedBackend

    @Before
    fun setUp() {
        backend = RecordedBackend("user-1", "token-1")
        HelloRouterRegister.register(RuntimeEnvironment.getApplication(), HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun next(from: Activity): Intent {
        backend.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun eachEntryOpensItsRecordPage() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.build(caller, "/consumer/details").start()
        val intent = next(caller)
        assertEquals(PersonDetailActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(PersonDetailActivity::class.java, intent).setup().get()

        page.findViewById<View>(R.id.balance_entry).performClick()
        assertEquals(BalanceDetailListActivity::class.java.name, next(page).component!!.className)
        page.findViewById<View>(R.id.bill_entry).performClick()
        val bills = next(page)
        assertEquals(BillDetailListActivity::class.java.name, bills.component!!.className)
        assertEquals("platform_wallet_list", bills.data!!.getQueryParameter("fromPage"))
        page.findViewById<View>(R.id.ride_card_entry).performClick()
        assertEquals(RideCardHistoryActivity::class.java.name, next(page).component!!.className)
    }
}
