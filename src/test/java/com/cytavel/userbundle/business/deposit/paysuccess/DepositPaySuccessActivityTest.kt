package com.cytavel.userbundle.business.deposit.paysuccess

import android.content.Intent
import android.view.View
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The deposit result page shows what its extras say, and its button closes it or goes home. */
@RunWith(RobolectricTestRunner::class)
class DepositPaySuccessActivityTest {

    private fun open(type: Int, free: Boolean, isDeposit: Boolean): DepositPaySuccessActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DepositPaySuccessActivity::class.java)
            .putExtra("depositType", type).putExtra("zmxyFreeResult", free).putExtra("isDeposit", isDeposit)
        return Robolectric.buildActivity(DepositPaySuccessActivity::class.java, intent).setup().get()
    }

    @Test
    fun paidDepositShowsThePaidMessageAndTheButtonCloses() {
        val activity = open(0, false, false)
        assertEquals(activity.getString(R.string.deposit_pay_success_msg_), activity.binding.e.text.toString())
        activity.binding.c.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusedCreditWaiverTellsSoAndTheButtonCloses() {
        val activity = open(101, false, true)
        assertEquals(activity.getString(R.string.apply_zmmy_fail_msg), activity.binding.e.text.toString())
        assertEquals(activity.getString(R.string.know), activity.binding.c.text.toString())
        activity.binding.c.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun grantedCreditWaiverShowsTheIconAndTheButtonGoesHomeInsteadOfClosing() {
        val activity = open(101, true, true)
        assertEquals(activity.getString(R.string.deposit_pay_success_msg), activity.binding.e.text.toString())
        assertEquals(View.VISIBLE, activity.binding.b.visibility)
        activity.binding.c.performClick()
        assertFalse(activity.isFinishing)
    }
}
