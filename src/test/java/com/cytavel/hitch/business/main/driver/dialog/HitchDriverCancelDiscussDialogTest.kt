package com.cytavel.hitch.business.main.driver.dialog

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The driver's "cancel the fare offer?" dialog, shown the way the order detail's bargain callback shows it. */
@RunWith(RobolectricTestRunner::class)
class HitchDriverCancelDiscussDialogTest {

    @Test
    fun closingTheDialogKeepsTheOffer() {
        val detail = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var cancelled = false
        val dialog = HitchDriverCancelDiscussDialog()
        dialog.onConfirm = { cancelled = true }
        dialog.show(detail.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        dialog.requireView().findViewById<View>(R.id.ivClose).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
        assertFalse(cancelled)
    }
}
