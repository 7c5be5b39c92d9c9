package com.cytavel.advertbundle.operationdialog

import android.app.Activity
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.NewPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The get button follows the page content: "1" closes the dialog, the two-button form turns to its after texts. */
@RunWith(RobolectricTestRunner::class)
class NewRedPacketDialogTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun showAndTake(content: NewPageContentBean): NewRedPacketDialog {
        val dialog = NewRedPacketDialog(activity, content)
        dialog.show()
        dialog.getButton.performClick()
        ShadowLooper.idleMainLooper()
        return dialog
    }

    @Test
    fun getThatClosesDismissesAndTwoButtonFormTurnsToAfterTexts() {
        assertFalse(showAndTake(NewPageContentBean(getBtnAction = "1", getBtnText = "Take")).isShowing)

        val twoButtons = showAndTake(
            NewPageContentBean(redPackType = "twoBtn", getBtnAction = "0", getBtnText = "Take",
                getBtnAfterText = "Use now", cancelBtnText = "No", cancelBtnAfterText = "Later")
        )
        assertTrue(twoButtons.isShowing)
        assertEquals("Use now", twoButtons.getButton.text.toString())
        assertEquals("Later", twoButtons.cancelButton.text.toString())
    }
}
