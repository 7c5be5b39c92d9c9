package com.cytavel.hitch.business.main.common.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The hitch confirm dialog: one button in single mode, the positive/negative pair otherwise, and
 * a tap runs the given click with the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class HitchSimpleDialogTest {

    @Test
    fun singleModeShowsOneButtonAndTwoButtonModeRunsThePositiveClick() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val single = HitchSimpleDialog(activity).Builder().setTitle("T").setContent("C").isSingleBtn(true).build()
        single.show()
        val singleRoot = single.window!!.decorView
        assertEquals(View.VISIBLE, singleRoot.findViewById<View>(R.id.tv_confirm).visibility)
        assertEquals(View.GONE, singleRoot.findViewById<View>(R.id.ll_click).visibility)
        assertEquals("C", singleRoot.findViewById<TextView>(R.id.tv_content).text.toString())

        var clicked = false
        val pair = HitchSimpleDialog(activity).Builder().setPositiveText("Go").setPositiveClick { clicked = true }.build()
        pair.show()
        val pairRoot = pair.window!!.decorView
        assertEquals(View.GONE, pairRoot.findViewById<View>(R.id.tv_confirm).visibility)
        assertEquals("Go", pairRoot.findViewById<TextView>(R.id.tv_positive).text.toString())
        pairRoot.findViewById<View>(R.id.tv_positive).performClick()
        assertTrue(clicked)
    }
}
