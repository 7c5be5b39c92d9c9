package com.cytavel.imcallbundle.ui

import android.content.Intent
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imcallbundle.model.ImCallUserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The incoming-call screen, as ImCallManager.openReceivedCallActivity opens it: it shows the
 * caller and closes when the call is rejected.
 */
@RunWith(RobolectricTestRunner::class)
class ImReceivedCallActivityTest {

    @Test
    fun showsTheCallerAndClosesOnReject() {
        val app = RuntimeEnvironment.getApplication()
        ImReceivedCallActivity.start(app, ImCallUserInfo(fromNickname = "passenger"))
        val intent: Intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ImReceivedCallActivity::class.java, intent).setup().get()

        assertEquals("passenger", activity.findViewById<TextView>(R.id.tvNickname).text.toString())
        activity.findViewById<android.view.View>(R.id.btnReject).performClick()

        assertTrue(activity.isFinishing)
    }
}
