package com.cytavel.userbundle.scsshow

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The generic result page, opened as its start() opens it: its content comes from the info's JSON. */
@RunWith(RobolectricTestRunner::class)
class SuccessShowMsgActivityTest {

    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val next = Intent(host, Activity::class.java).putExtra("card", "c-1")

    private fun open(info: SuccessShowInfo): SuccessShowMsgActivity {
        SuccessShowMsgActivity.startWithIntents(host, info, null, next, null)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SuccessShowMsgActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SuccessShowMsgActivity::class.java, intent).setup().get()
    }

    @Test
    fun thePageShowsTheInfoAndConfirmOpensTheNextPageAndCloses() {
        val page = open(SuccessShowInfo(subTitle = "Card active", message = "Valid 30 days",
            confirmMsg = "View card", isShowConfirm = true))
        assertEquals("Card active", page.binding.subTitleText.text.toString())
        assertEquals(View.VISIBLE, page.binding.messageText.visibility)
        assertEquals(View.GONE, page.binding.messageDrawableView.visibility)
        assertEquals("View card", page.binding.confirmButton.text.toString())

        page.binding.confirmButton.performClick()
        assertEquals("c-1", shadowOf(page).nextStartedActivity.getStringExtra("card"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun aConfirmWithARequestCodeWaitsAndHandsAnOkResultBack() {
        val page = open(SuccessShowInfo(isShowConfirm = true, requestCode = 7))
        assertEquals(View.GONE, page.binding.subTitleText.visibility)

        page.binding.confirmButton.performClick()
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        assertFalse(page.isFinishing)

        val data = Intent().putExtra("bound", true)
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, data)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertSame(data, shadowOf(page).resultIntent)
        assertTrue(page.isFinishing)
    }
}
