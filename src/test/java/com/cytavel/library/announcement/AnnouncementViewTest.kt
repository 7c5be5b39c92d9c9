package com.cytavel.library.announcement

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.StandInServer
import com.cytavel.gateway.FetchManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The announcement bar as a page uses it, over the start's configuration (AnnouncementTask) and the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AnnouncementViewTest {

    @Test
    fun barShowsThePageAnnouncementsInTurnAndOpensTheLink() {
        val folder = Files.createTempDirectory("answers").toFile()
        File(folder, "user.notice.announcementNoticeList.json").writeText(
            """{"code":0,"data":{"list":[{"content":"A","skipUrl":"","id":1,"type":2},{"content":"B","skipUrl":"https://b.example/","id":2,"type":2}]}}""")
        val server = StandInServer.start(folder)
        val app = RuntimeEnvironment.getApplication()
        Fetch.init(app, Config())
        var opened: String? = null
        AnnouncementManager.initConfiguration(app, GlobalConfiguration(FetchManager.getInstance().loadBizType("platform"), 3000L) { _, link -> opened = link })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = AnnouncementView(activity)
        bar.init(activity, 2, false)
        bar.onPageIn()
        val end = System.currentTimeMillis() + 30_000
        while (bar.visibility != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val text = bar.findViewById<TextView>(R.id.tv_content)
        assertEquals("A", text.text.toString())
        assertEquals(View.GONE, bar.findViewById<View>(R.id.iv_jump_icon).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals("B", text.text.toString())
        bar.performClick()
        assertEquals("https://b.example/", opened)

        // the page's next visit goes on where it left off
        bar.onPageOut()
        val again = AnnouncementView(activity).apply { init(activity, 2, false); onPageIn() }
        val end2 = System.currentTimeMillis() + 30_000
        while (again.visibility != View.VISIBLE && System.currentTimeMillis() < end2) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(again.visibility == View.VISIBLE)
        assertEquals("A", again.findViewById<TextView>(R.id.tv_content).text.toString())
        again.onPageOut()
        server.stop()
    }
}
