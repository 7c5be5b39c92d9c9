package com.cytavel.hitch.business.home.dialog

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home's notice of a journey cancelled while the app was away, shown from the cache the cancel push fills. */
@RunWith(RobolectricTestRunner::class)
class HitchPlatformCancelDialogTest {

    @After
    fun clearCache() {
        HitchSp.getCacheSp().cancelDialogData = ""
    }

    @Test
    fun theCancelNoticeShowsTheReasonTip() {
        HitchSp.getCacheSp().cancelDialogData =
            """{"title":"Journey cancelled","cancelReason":"The passenger cancelled","cancelReasonTip":"No fee is charged","businessType":2,"orderGuid":"d-1"}"""
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HitchPlatformCancelDialogMsgManager.showPendingCancelDialog(home)
        shadowOf(Looper.getMainLooper()).idle()

        val notice = home.supportFragmentManager.fragments.filterIsInstance<HitchPlatformCancelDialog>().single()
        assertEquals("No fee is charged", notice.requireView().findViewById<TextView>(R.id.tvCancelTips).text.toString())
    }
}
