package com.cytavel.hitch.utils

import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The weekday picker starts from the days it is given and, on confirm, hands back every ticked day
 * as 1 (Monday) to 7 (Sunday) in week order.
 */
@RunWith(RobolectricTestRunner::class)
class HitchPassengerChooseWeekDialogTest {

    @Test
    fun confirmHandsBackTheTickedDaysInWeekOrder() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = HitchPassengerChooseWeekDialog.newInstance(arrayListOf(7))
        val picked = mutableListOf<List<Int>>()
        dialog.weekdaysCallback = { picked.add(it) }
        dialog.show(activity.supportFragmentManager, "week")
        ShadowLooper.idleMainLooper()

        val root = dialog.requireView()
        assertTrue(root.findViewById<CheckBox>(R.id.SundayText).isChecked)
        root.findViewById<CheckBox>(R.id.fridayText).isChecked = true
        root.findViewById<CheckBox>(R.id.mondayText).isChecked = true
        root.findViewById<View>(R.id.tvButton).performClick()

        assertEquals(listOf(listOf(1, 5, 7)), picked)
    }
}
