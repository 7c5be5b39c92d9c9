package com.cytavel.hitch.business.order.details.dialog

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The order detail's two-button confirm dialog: its subtitle, its button weights and its callbacks. */
@RunWith(RobolectricTestRunner::class)
class HitchConfirmDialogTest {

    private val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun HitchConfirmDialog.shown(): HitchConfirmDialog = apply {
        show(screen.supportFragmentManager)
        screen.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun HitchConfirmDialog.text(id: Int) = requireView().findViewById<TextView>(id)

    @Test
    fun anEmptySubtitleIsHiddenAndANonPositiveRatioPartWeighsOne() {
        val dialog = HitchConfirmDialog("Cancel the order?", "", "Wait", "Cancel", buttonRatio = 0 to 3).shown()
        assertEquals("Cancel the order?", dialog.text(R.id.tvTitle).text.toString())
        assertEquals(View.GONE, dialog.text(R.id.tvSubTitle).visibility)
        assertEquals(1f, (dialog.text(R.id.tvLeftButton).layoutParams as LinearLayout.LayoutParams).weight)
        assertEquals(3f, (dialog.text(R.id.tvRightButton).layoutParams as LinearLayout.LayoutParams).weight)
    }

    @Test
    fun eachButtonRunsOnlyItsOwnCallbackThenCloses() {
        val clicked = mutableListOf<String>()
        val dialog = HitchConfirmDialog(
            "Title", "Passenger is late", "Left", "Right",
            leftClickCallback = { clicked.add("left") }, rightClickCallback = { clicked.add("right") }
        ).shown()
        assertEquals(View.VISIBLE, dialog.text(R.id.tvSubTitle).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.text(R.id.tvRightButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("right"), clicked)
        assertFalse(dialog.isAdded)
    }
}
