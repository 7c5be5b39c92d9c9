package com.cytavel.hitch.business.main.view

import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.AuditFailedReason
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The driver-audit node list: a failed node shows its reason, a passed one its label, the last row
 * ends the connecting line, and a second call replaces the rows.
 */
@RunWith(RobolectricTestRunner::class)
class AuditFailedReasonLvTest {

    @Test
    fun failedAndPassedNodesShowTheirOwnRowsAndTheLastEndsTheLine() {
        val list = AuditFailedReasonLv(RuntimeEnvironment.getApplication())
        list.setContent(listOf(AuditFailedReason(1, "Id card"), AuditFailedReason(0, "Licence", "Photo unclear")))
        list.setContent(listOf(AuditFailedReason(1, "Id card"), AuditFailedReason(0, "Licence", "Photo unclear")))

        assertEquals(2, list.childCount)
        val passed = list.getChildAt(0)
        val failed = list.getChildAt(1)
        assertEquals(View.VISIBLE, passed.findViewById<View>(R.id.passTv).visibility)
        assertEquals(View.GONE, passed.findViewById<View>(R.id.failedLnly).visibility)
        assertEquals(View.VISIBLE, passed.findViewById<View>(R.id.reasonDivider).visibility)
        assertEquals(View.GONE, failed.findViewById<View>(R.id.passTv).visibility)
        assertEquals("Photo unclear", failed.findViewById<TextView>(R.id.failedDesTv).text.toString())
        assertEquals(View.GONE, failed.findViewById<View>(R.id.reasonDivider).visibility)
        assertEquals("Licence", failed.findViewById<TextView>(R.id.reasonTitleTv).text.toString())
    }
}
