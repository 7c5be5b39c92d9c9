package com.cytavel.hitch.business.match.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The match list's sort panel: where the list comes from decides which rows it offers and what the distance row
 * says; a picked row closes the panel and reports its sort code with its label.
 */
@RunWith(RobolectricTestRunner::class)
class HitchMatchSortViewTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aPickedRowClosesThePanelAndReportsItsCodeAndLabel() {
        val sortView = HitchMatchSortView(activity)
        val picked = mutableListOf<Pair<Int, String>>()
        sortView.sortCallback = object : HitchMatchSortView.SortCallback {
            override fun selectSortType(type: Int, sortText: String) {
                picked.add(type to sortText)
            }
        }
        // A list near the destination starts on departure time and calls its distance row "near the end".
        sortView.setFromType(5, true)
        assertEquals(View.GONE, sortView.findViewById<View>(R.id.rlDefault).visibility)
        assertEquals(activity.getString(R.string.hitch_near_end), sortView.findViewById<TextView>(R.id.tvDistance).text.toString())

        sortView.findViewById<View>(R.id.rlDistance).performClick()
        assertEquals(listOf(3 to activity.getString(R.string.hitch_near_end)), picked)
        assertEquals(View.GONE, sortView.visibility)
    }

    @Test
    fun passengerListsOfferNoPriceSorting() {
        val sortView = HitchMatchSortView(activity)
        sortView.setFromType(HitchMatchSortView.FROM_PASSENGER, true)
        assertEquals(View.GONE, sortView.findViewById<View>(R.id.rlPrice).visibility)
        assertEquals(View.VISIBLE, sortView.findViewById<View>(R.id.rlDefault).visibility)
    }
}
