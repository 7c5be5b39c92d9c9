package com.cytavel.business.hitch.common.retain.ui

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogBottomButtonModule
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogRadioOperation
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogRadioOperationItem
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogUIState
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.viewkit.atom.radioxbox.HLPHRadiobox
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The retention sheet as a page opens it: radio reasons, bottom buttons back to the caller, close. */
@RunWith(RobolectricTestRunner::class)
class HitchRetentionDialogTest {

    private fun text(s: String) = RichTextEntity(richTextDetailList = listOf(RichTextDetail(text = s)))

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    @Test
    fun radioReasonsSelectOneAtATimeAndButtonsAndCloseReachTheCaller() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val clicks = mutableListOf<Pair<String, Any?>>()
        val state = HitchRetentionDialogUIState(
            title = text("Keep the order?"),
            radioOperations = HitchRetentionDialogRadioOperation(
                showed = true,
                items = listOf(
                    HitchRetentionDialogRadioOperationItem(text("Too far"), "far"),
                    HitchRetentionDialogRadioOperationItem(text("Too late"), "late")
                )
            ),
            bottomButtons = listOf(HitchRetentionDialogBottomButtonModule(text = text("Cancel"), module = "10", type = "cancel"))
        )
        val dialog = HitchRetentionDialog.showDialog(activity, state) { module, type -> clicks += module to type }
        settle()
        val root = dialog.requireView()
        assertEquals("Keep the order?", root.findViewById<RichTextView>(R.id.titleTv).text.toString())

        fun rows() = root.findViewById<LinearLayout>(R.id.operationsLayout)
        fun checked() = (0 until rows().childCount).map { rows().getChildAt(it).findViewById<HLPHRadiobox>(R.id.radioBox).isChecked }
        rows().getChildAt(0).performClick()
        settle()
        rows().getChildAt(1).performClick()
        settle()
        assertEquals(listOf(false, true), checked())

        root.findViewById<LinearLayout>(R.id.bottomButtonsLayout).getChildAt(0).performClick()
        settle()
        assertEquals(listOf<Pair<String, Any?>>("10" to "cancel"), clicks)

        root.findViewById<View>(R.id.closeIv).performClick()
        settle()
        assertFalse(dialog.isAdded)
    }
}
