package com.cytavel.hitchplatform.dialog

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HitchAlertDialogTest {

    private val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun HitchAlertDialog.shown(): HitchAlertDialog = apply {
        show(screen.supportFragmentManager)
        screen.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun HitchAlertDialog.button(id: Int) = requireView().findViewById<TextView>(id)

    @Test
    fun positiveButtonHandsTheDialogToItsListenerAndReverseClickSwapsTheButtons() {
        val clicked = mutableListOf<String>()
        var given: DialogInterface? = null
        val dialog = HitchAlertDialog.createDoubleButton()
            .setContent("Cancel the order?")
            .setPositiveButton("Yes") { given = it; clicked.add("yes"); it.dismiss() }
            .setNegativeButton("No") { clicked.add("no") }
            .shown()
        dialog.button(R.id.tvPositive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(dialog, given)
        assertFalse(dialog.isAdded)

        val reversed = HitchAlertDialog.createDoubleButton(reverseClick = true)
            .setPositiveButton("Yes") { clicked.add("yes") }
            .setNegativeButton("No") { clicked.add("no") }
            .shown()
        assertEquals("No", reversed.button(R.id.tvPositive).text.toString())
        reversed.button(R.id.tvPositive).performClick()
        assertEquals(listOf("yes", "no"), clicked)
        assertTrue(reversed.isAdded)
    }

    @Test
    fun aSingleButtonWithoutListenerSaysGotItAndCloses() {
        val dialog = HitchAlertDialog.createSingleButton().shown()
        assertEquals(screen.getString(R.string.hitch_known), dialog.button(R.id.tvConfirm).text.toString())
        dialog.button(R.id.tvConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }
}
