package com.cytavel.hitch.business.main.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The driver home's notice bar, shown the way the home shows a failed audit and a notice with a link. */
@RunWith(RobolectricTestRunner::class)
class HitchNewHomeNoticeViewTest {

    @Test
    fun aFailedAuditNoticeOpensItsDetailsFromItsButton() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val notice = HitchNewHomeNoticeView(home)
        var clicked = -1
        notice.setNoticeViewClickCallback { type, _ -> clicked = type }
        notice.showNotice(HitchNewHomeNoticeView.NOTICE_AUTH_FAIL, MainMarketAnnounceItem(announce = "Audit failed"))

        val panel = notice.findViewById<View>(R.id.noticeAuthFailNew)
        assertEquals("Audit failed", panel.findViewById<TextView>(R.id.tvAuthFailNew).text.toString())
        panel.findViewById<View>(R.id.btnAuthFailNew).performClick()
        assertEquals(HitchNewHomeNoticeView.NOTICE_AUTH_FAIL, clicked)
    }

    @Test
    fun closingANoticeHidesTheBar() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val notice = HitchNewHomeNoticeView(home)
        var closed = false
        notice.setNoticeCloseCallback { closed = true }
        notice.showNotice(HitchNewHomeNoticeView.NOTICE_NORMAL, MainMarketAnnounceItem(announce = "Fares rise at night", jumpUrl = "https://example.com/n"))

        val panel = notice.findViewById<View>(R.id.normalNoticeNew)
        assertEquals("Fares rise at night", panel.findViewById<TextView>(R.id.tvContentNew).text.toString())
        panel.findViewById<View>(R.id.notice_close_new).performClick()
        assertTrue(closed)
    }

    @Test
    fun tappingADriverCreditNoticeHidesItsPanel() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val notice = HitchNewHomeNoticeView(home)
        var closed = false
        notice.setNoticeCloseCallback { closed = true }
        notice.showNotice(HitchNewHomeNoticeView.NOTICE_DRIVER_CREDIT, MainMarketAnnounceItem(announce = "Credit score low"))

        val panel = notice.findViewById<View>(R.id.normalNoticeNewStyle1)
        panel.findViewById<View>(R.id.tvContentNew).performClick()
        assertEquals(View.INVISIBLE to true, panel.visibility to closed)
    }
}
