package com.cytavel.hitch.business.main.driver

import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The driver audit failure page asks for the audit and shows the old failure list in place of the credit list when the hitch audit failed. */
@RunWith(RobolectricTestRunner::class)
class HitchDriverAuthFailActivityTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun showsTheFailedAudit() {
        pages.answer("driver.auditStatus", """{"code":0,"data":{"hitchAuditInfo":{"auditStatus":2,"auditFailNodes":[]}}}""")
        HitchDriverAuthFailActivity.start(pages.host)
        val page = pages.open(HitchDriverAuthFailActivity::class.java)
        val credit = { page.findViewById<View>(R.id.layoutCreditFail).visibility }
        pages.idleUntil { credit() == View.GONE }

        assertEquals(View.GONE, credit())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutAuditFailed).visibility)
    }
}
