package com.cytavel.eco_middle_business.business.securitycenter

import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The eco auto-share settings page, started as the eco security centre's main page starts it. */
@RunWith(RobolectricTestRunner::class)
class EcoAutoShareSettingActivityTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun showsTheSavedOvernightRangeAndTurningCrossOffKeepsItsTimes() {
        pages.answer("usercenter.autoshare.info", """{"code":0,"data":{"crossStatus":1,"crossStartTime":"20:00","crossEndTime":"08:00"}}""")
        pages.answer("usercenter.autoshare.update", """{"code":0,"data":null}""")
        EcoAutoShareSettingActivity.start(pages.host, 2, 1)
        val page = pages.open(EcoAutoShareSettingActivity::class.java)
        pages.idleUntil { page.findViewById<View>(R.id.rlCross).visibility == View.VISIBLE }
        assertEquals(page.getString(R.string.eco_order_share_time_tomorrow, "20:00", "08:00"), page.findViewById<TextView>(R.id.tvCrossTime).text.toString())

        page.findViewById<SwitchButton>(R.id.switchCross).isChecked = false
        // the tips show at once (a successful update refetches the info, whose answer here still says on)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tvCrossTips).visibility)
        pages.idleUntil { "usercenter.autoshare.update" in pages.backend.sent }
        val sent = pages.backend.sent.getValue("usercenter.autoshare.update")
        assertEquals(0, sent.getInt("crossStatus"))
        assertEquals("20:00", sent.getString("crossStartTime"))
    }

    @Test
    fun aFailedUpdateTurnsTheSwitchBackToTheSavedState() {
        pages.answer("usercenter.autoshare.info", """{"code":0,"data":{"crossStatus":1,"crossStartTime":"20:00","crossEndTime":"08:00"}}""")
        pages.refuse("usercenter.autoshare.update")
        EcoAutoShareSettingActivity.start(pages.host, 2, 1)
        val page = pages.open(EcoAutoShareSettingActivity::class.java)
        pages.idleUntil { page.findViewById<View>(R.id.rlCross).visibility == View.VISIBLE }
        val switchCross = page.findViewById<SwitchButton>(R.id.switchCross)

        switchCross.isChecked = false
        pages.idleUntil { switchCross.isChecked }
        assertTrue(switchCross.isChecked)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.rlCross).visibility)
    }
}
