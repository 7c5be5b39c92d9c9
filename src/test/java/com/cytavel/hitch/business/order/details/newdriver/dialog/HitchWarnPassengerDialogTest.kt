package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The driver's "warn the passenger" sheet, shown the way the driver's order detail shows it. */
@RunWith(RobolectricTestRunner::class)
class HitchWarnPassengerDialogTest {

    @Test
    fun theSheetOffersOneConfirmButton() {
        val detail = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = HitchWarnPassengerDialog.newInstance().setContent("The passenger is late")
        dialog.show(detail.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.tvConfirm).visibility)
    }

    @Test
    fun theSheetShowsTheWarningItIsGiven() {
        val detail = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = HitchWarnPassengerDialog.newInstance().setContent("The passenger is late")
        dialog.show(detail.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("The passenger is late", dialog.requireView().findViewById<TextView>(R.id.tvContent).text.toString())
    }
}
