package com.cytavel.hitch.business.order.details

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The page a driver over the order limit is sent to, started the way its callers start it. */
@RunWith(RobolectricTestRunner::class)
class HitchDriverToExpressActivityTest {

    @Test
    fun startShowsTheGivenMessageAndBackClosesThePage() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HitchDriverToExpressActivity.start(host, "Today's order limit is reached")
        val intent = shadowOf(host).nextStartedActivity
        val page = Robolectric.buildActivity(HitchDriverToExpressActivity::class.java, intent).setup().get()
        assertEquals("Today's order limit is reached", page.findViewById<TextView>(R.id.tvHitchMsg).text.toString())
        page.findViewById<ImageView>(R.id.ivBack).performClick()
        assertTrue(page.isFinishing)
    }
}
