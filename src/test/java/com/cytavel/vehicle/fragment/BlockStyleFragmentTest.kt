package com.cytavel.vehicle.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.http.model.ButtonMenu
import com.cytavel.vehicle.http.model.ContentData
import com.cytavel.vehicle.http.model.PageMessageData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The blocking message pages as the message manager shows them: built by newInstance from the
 * server's page message, with the manager's click callback.
 */
@RunWith(RobolectricTestRunner::class)
class BlockStyleFragmentTest {

    private fun message(template: String, vararg buttons: ButtonMenu) = PageMessageData(
        msgId = "m1",
        msgBizCode = "biz",
        templateStyle = template,
        contentData = ContentData(mainTitle = "Order blocked", content = "Please pay first", buttonMenus = arrayListOf(*buttons))
    )

    private fun show(fragment: BlockStyleFragment): Pair<FragmentActivity, View> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment as Fragment).commitNow()
        return activity to fragment.requireView()
    }

    @Test
    fun oneButtonPageOpensItsUrlAndReportsIndexZero() {
        val clicks = mutableListOf<Triple<String, String, Int>>()
        val fragment = BlockStyleFragmentOne.newInstance(message("001", ButtonMenu("https://pay.example/order", "Pay")), "hitch")
        fragment.setConfirmCallback { id, code, index -> clicks.add(Triple(id, code, index)) }
        val (activity, view) = show(fragment)

        assertEquals("Order blocked", view.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvCancel).visibility)
        val confirm = view.findViewById<TextView>(R.id.tvConfirm)
        assertEquals("Pay", confirm.text.toString())
        confirm.performClick()

        assertEquals(listOf(Triple("m1", "biz", 0)), clicks)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("https://pay.example/order", started.getStringExtra(WebStarter.KEY_URL))
    }

    @Test
    fun threeButtonPageSetsUpItsFirstTwoButtons() {
        val clicks = mutableListOf<Int>()
        val fragment = BlockStyleFragmentOne.newInstance(
            message("001", ButtonMenu("https://a.example", "Later"), ButtonMenu("https://b.example", "Go"), ButtonMenu("https://c.example", "More")), "hitch"
        )
        fragment.setConfirmCallback { _, _, index -> clicks.add(index) }
        val (_, view) = show(fragment)

        assertEquals("Later", view.findViewById<TextView>(R.id.tvCancel).text.toString())
        view.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(listOf(1), clicks)
    }

    @Test
    fun pageOfAnotherTemplateLoadsItsErrorImageThroughGlideFromTheActivity() {
        // Glide 3's with(context) takes the FragmentActivity path, which adds its AndroidX fragment.
        val (activity, view) = show(BlockStyleFragmentOne.newInstance(message("002"), "hitch"))

        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llContainerError).visibility)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("com.bumptech.glide.manager"))
    }

    @Test
    fun twoButtonPageReportsEachButtonsIndex() {
        val clicks = mutableListOf<Int>()
        val fragment = BlockStyleFragmentTwo.newInstance(
            message("002", ButtonMenu("https://a.example", "Later"), ButtonMenu("https://b.example", "Go")), "eco"
        )
        fragment.setConfirmCallback { _, _, index -> clicks.add(index) }
        val (_, view) = show(fragment)

        view.findViewById<View>(R.id.tvCancel).performClick()
        view.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(listOf(0, 1), clicks)
    }
}
