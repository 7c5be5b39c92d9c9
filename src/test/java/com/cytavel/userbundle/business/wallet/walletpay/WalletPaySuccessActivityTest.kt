package com.cytavel.userbundle.business.wallet.walletpay

import android.app.Activity
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The wallet pay result page, opened the way its start() opens it, shows the balance and leaves for home. */
@RunWith(RobolectricTestRunner::class)
class WalletPaySuccessActivityTest {

    private fun open(balance: String?): WalletPaySuccessActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        WalletPaySuccessActivity.start(from, balance)
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(WalletPaySuccessActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsThePaidBalanceAndTheButtonClosesThePage() {
        val page = open("12.50")
        assertEquals(page.getString(R.string.wallet_pay_ok_message, "12.50"), page.findViewById<TextView>(R.id.tvBalance).text.toString())
        page.findViewById<TextView>(R.id.tvBottomAction).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aMissingBalanceShowsZero() {
        val page = open(null)
        assertEquals(page.getString(R.string.wallet_pay_ok_message, "0"), page.findViewById<TextView>(R.id.tvBalance).text.toString())
    }
}
