package com.cytavel.hitch.business.match.dialog

import android.os.Looper
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.HitchDateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The match list's day filter: it opens on the day already chosen, and the third day reports the label it shows.
 */
@RunWith(RobolectricTestRunner::class)
class TimeFilterDialogTest {

    @Test
    fun opensOnTheChosenDayAndTheThirdDayReportsItsLabel() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = mutableListOf<Pair<Int, String>>()
        val dialog = TimeFilterDialog.newInstance(TimeFilterDialog.TYPE_DATE)
        dialog.callback = { type, desc -> picked.add(type to desc) }
        dialog.show(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        val root = dialog.requireView()
        val date = root.findViewById<RadioButton>(R.id.rbDate)
        assertTrue(date.isChecked)
        assertFalse(root.findViewById<RadioButton>(R.id.rbToday).isChecked)
        assertEquals(HitchDateUtils.formatDayAfterTomorrow(), date.text.toString())

        date.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(TimeFilterDialog.TYPE_DATE to HitchDateUtils.formatDayAfterTomorrow()), picked)
        assertFalse(dialog.isAdded)
    }
}
