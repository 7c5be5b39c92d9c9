package com.cytavel.hitch.business.publish.view

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HitchPaxCallCarForOtherLayoutTest {

    private lateinit var layout: HitchPaxCallCarForOtherLayout
    private val reported = mutableListOf<HitchPaxCallCarForOtherData>()

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.Theme_AppCompat_Light)
        layout = HitchPaxCallCarForOtherLayout(activity)
        activity.setContentView(layout)
        layout.registerDataListener {
            onDataChange { checked, phone, msg, code -> reported.add(HitchPaxCallCarForOtherData(checked, phone, msg, code)) }
        }
    }

    @Test
    fun typedNumberIsReportedOnceAndClearEmptiesIt() {
        layout.update(checked = true)
        val zone = layout.findViewById<View>(R.id.rlAgentCallZoneContainer)
        assertEquals(View.VISIBLE, zone.visibility)

        layout.findViewById<EditText>(R.id.etAgentCall).setText("13800000000")
        // The layout writes the number back into the field; equal data must not be reported again.
        assertEquals(
            listOf(HitchPaxCallCarForOtherData(true), HitchPaxCallCarForOtherData(true, "13800000000")),
            reported
        )

        val clear = layout.findViewById<ImageButton>(R.id.ibAgentCallClearButton)
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        assertEquals(HitchPaxCallCarForOtherData(true, ""), reported.last())
        assertEquals(View.GONE, clear.visibility)
    }

    @Test
    fun deletingADigitInsideTheNumberKeepsTheCursorThere() {
        layout.update(checked = true)
        val field = layout.findViewById<EditText>(R.id.etAgentCall)
        field.setText("13800000000")
        field.setSelection(4)
        field.text.delete(3, 4)

        assertEquals("1380000000", field.text.toString())
        assertEquals(3, field.selectionStart)
    }

    @Test
    fun switchingOffHidesTheNumberZoneAndKeepsAnUnchangedStateSilent() {
        layout.update(checked = true, telephoneNumber = "138")
        layout.update(checked = false)
        assertEquals(View.GONE, layout.findViewById<View>(R.id.rlAgentCallZoneContainer).visibility)
        val count = reported.size
        layout.update(checked = false)
        assertEquals(count, reported.size)
    }
}
