package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The passenger's auto-confirm offer on the order detail page, shown the way the detail's main card shows it. */
@RunWith(RobolectricTestRunner::class)
class HitchPassengerAutoConfirmDialogTest {

    @Test
    fun closingTheOfferReportsCancel() {
        val detail = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var cancelled = false
        val dialog = HitchPassengerAutoConfirmDialog().apply { cancelCallback = { cancelled = true } }
        dialog.show(detail.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        dialog.requireView().findViewById<View>(R.id.tvClose).performClick()
        assertTrue(cancelled)
    }
}
