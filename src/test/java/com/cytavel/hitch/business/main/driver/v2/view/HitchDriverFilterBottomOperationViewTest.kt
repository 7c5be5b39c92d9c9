package com.cytavel.hitch.business.main.driver.v2.view

import android.app.Activity
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapbundle.util.UiUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The confirm bar under the driver's city filter, driven the way the filter panel drives it. */
@RunWith(RobolectricTestRunner::class)
class HitchDriverFilterBottomOperationViewTest {

    @Test
    fun theConfirmButtonCountsTheOrdersAndConfirms() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = HitchDriverFilterBottomOperationView(home)
        var confirmed = false
        bar.confirmClickCallBack = { confirmed = true }
        bar.setConfirmBtnNum(12)
        bar.setContentInfo("Hangzhou, Suzhou")

        assertEquals("Hangzhou, Suzhou", bar.findViewById<TextView>(R.id.tvContent).text.toString())
        val confirm = bar.findViewById<TextView>(R.id.tvConfirm)
        assertTrue(confirm.text.contains("12"))
        UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        confirm.performClick()
        assertTrue(confirmed)
    }
}
