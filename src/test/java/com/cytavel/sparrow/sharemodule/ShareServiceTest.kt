package com.cytavel.sparrow.sharemodule

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.QrShareHandler
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.talrelia.ckshare.ShareInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Sparrow "share" service, registered as HLPlatformServiceInit registers it and called the way Flutter calls it,
 * and the share panel that hands a click to the handler that supports the item's type.
 */
@RunWith(RobolectricTestRunner::class)
class ShareServiceTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun singleShareOnMessageOpensTheSmsComposerAndAnswersSuccess() {
        HLPlatformServiceLoader.initialize(RuntimeEnvironment.getApplication())
        var answer: Any? = "no answer"
        FlutterMethodChannelHandler.performAction(activity, activity, "share/singleShare",
            mapOf("channel" to "message", "title" to "Ride", "url" to "https://x.test/r"), object : SparrowMethodCallback {
                override fun notImplemented() { answer = "not implemented" }
                override fun onCallback(result: Any?) { answer = result }
                override fun onEmptyCallback() { answer = null }
            })
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals("smsto:", sent.data.toString())
        assertEquals("https://x.test/r", sent.getStringExtra("sms_body"))
        assertEquals(0, (answer as Map<*, *>)["code"])
        assertEquals("message", (answer as Map<*, *>)["shareType"])
    }

    @Test
    fun panelClickGoesToTheFirstHandlerSupportingTheTypeThenToTheListener() {
        val panel = ShareAllView(activity)
        panel.setShareType(listOf(6, 3, 7))
        val info = ShareInfo().apply { title = "Ride"; content = "Share my ride" }
        val results = ArrayList<Pair<Int, Boolean>>()
        val clicks = ArrayList<Pair<Int, Int>>()
        panel.addShareItemHandler(QrShareHandler(activity, "", ""))
        panel.addShareItemHandler(ShareCoreHandler(activity, info).apply {
            setShareResultListener { type, ok -> results.add(type to ok) }
        })
        panel.addShareItemHandler(ShareCoreHandler(activity, ShareInfo().apply { content = "second" }))
        panel.setOnShareClickListener { type, position -> clicks.add(type to position) }
        val items = panel.findViewById<ViewGroup>(R.id.share_item_container)
        assertEquals(3, items.childCount)

        items.getChildAt(2).performClick()
        assertEquals("Share my ride", shadowOf(activity).nextStartedActivity.getStringExtra("sms_body"))
        // QQ has no SDK here: the handler reports failure and opens nothing.
        items.getChildAt(1).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(listOf(7 to true, 3 to false), results)
        assertEquals(listOf(7 to 2, 3 to 1), clicks)
    }
}
