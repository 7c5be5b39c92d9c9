package com.cytavel.hitch.business.order.dialog

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.imcallbundle.model.ImCallUserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The phone-or-voice call dialog, built the way the driver's order call builds it. */
@RunWith(RobolectricTestRunner::class)
class HitchCallDialogTest {

    @Test
    fun bothCallRowsShowTheirSubtitles() {
        val detail = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = HitchCallDialog.newInstance(ImCallUserInfo().apply { orderGuid = "p-1" }, true, "Number protected", "Free over data")
        dialog.show(detail.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Number protected", dialog.requireView().findViewById<TextView>(R.id.tvPhoneSubTitle).text.toString())
        assertEquals("Free over data", dialog.requireView().findViewById<TextView>(R.id.tvVoiceSubTitle).text.toString())
    }
}
