package com.cytavel.map.navigator.protocol

import android.app.Activity
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The navigation protocol page shows the protocol and answers the caller once: agreed or rejected. */
@RunWith(RobolectricTestRunner::class)
class ProtocolActivityTest {

    private val answers = mutableListOf<String>()
    private val callback = object : ProtocolActivity.Callback {
        override fun onAgreed() {
            answers.add("agreed")
        }

        override fun onRejected() {
            answers.add("rejected")
        }
    }

    private fun open(): ProtocolActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ProtocolActivity.show(caller, "guid", "Navigation terms", "Terms text", 6, "", "", callback)
        val intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(ProtocolActivity::class.java, intent).setup().get()
    }

    @Test
    fun agreeingStartsTheNavigationOnce() {
        val page = open()
        assertEquals("Navigation terms", page.findViewById<TextView>(R.id.tvProtocolTitle).text.toString())

        page.findViewById<TextView>(R.id.tvAgree).performClick()
        page.findViewById<TextView>(R.id.tvAgree).performClick()

        assertEquals(listOf("agreed"), answers)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun backRejects() {
        val page = open()
        page.onBackPressed()
        assertEquals(listOf("rejected"), answers)
    }
}
