package com.cytavel.hitch.business.order.cancel.view

import android.view.View
import android.widget.CheckedTextView
import android.widget.LinearLayout
import androidx.core.view.children
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The cancel page's reason labels: rows of three, two rows until "more", one reason at a time. */
@RunWith(RobolectricTestRunner::class)
class HitchOrderCancelLabelViewTest {

    private val view = HitchOrderCancelLabelView(RuntimeEnvironment.getApplication())

    private fun reasons(vararg ids: Int) = ids.mapIndexed { i, id ->
        HitchOrderCancelLabelView.Label(index = i, reasonId = id, text = "reason $id")
    }

    private fun cells() = view.findViewById<LinearLayout>(R.id.llContainer).children
        .flatMap { (it as LinearLayout).children }.map { it as CheckedTextView }.toList()

    private fun cell(index: Int) = cells().first { it.tag == index }

    @Test
    fun sevenReasonsShowSixUntilMoreAndArePaddedToFullRows() {
        view.setLabels(reasons(1, 2, 3, 4, 5, 6, 7))
        assertEquals(6, cells().size)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llMore).visibility)
        view.findViewById<View>(R.id.llMore).performClick()
        // seven reasons and two disabled fillers make three full rows
        assertEquals(9, cells().size)
        assertEquals(2, cells().count { !it.isEnabled })
        assertEquals(View.GONE, view.findViewById<View>(R.id.llMore).visibility)
    }

    @Test
    fun oneReasonAtATimeTheOtherReasonOpensTheTextBoxAndASecondTapClears() {
        view.setLabels(reasons(11, 0, 13))
        cell(0).performClick()
        assertEquals(11, view.getReasonId())
        assertEquals(View.GONE, view.findViewById<View>(R.id.editReasonLayout).visibility)

        cell(1).performClick()
        assertEquals(0, view.getReasonId())
        assertTrue(cell(1).isChecked)
        assertEquals(false, cell(0).isChecked)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.editReasonLayout).visibility)

        cell(1).performClick()
        assertNull(view.getReasonId())
    }

    @Test
    fun theChosenReasonStaysCheckedWhenMoreShowsTheRest() {
        view.setLabels(reasons(1, 2, 3, 4, 5, 6, 7))
        cell(1).performClick()
        view.findViewById<View>(R.id.llMore).performClick()
        assertTrue(cell(1).isChecked)
        assertEquals(2, view.getReasonId())
    }

    @Test
    fun clearingTheTypedReasonClosesItsTextBox() {
        view.setLabels(reasons(11, 0, 13))
        cell(1).performClick()
        cell(1).performClick()
        assertEquals(View.GONE, view.findViewById<View>(R.id.editReasonLayout).visibility)
    }
}
