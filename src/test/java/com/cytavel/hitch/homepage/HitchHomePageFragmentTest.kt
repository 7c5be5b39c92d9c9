package com.cytavel.hitch.homepage

import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.Utils
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.sankuai.waimai.router.service.ServiceLoader
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Records the home page load it is told about, as a business's IHomePageLoadService would. */
class RecordingHomePageLoadService : IHomePageLoadService {
    override fun afterHomePageLoad(context: Context?) {
        loaded += context
    }

    companion object {
        val loaded = CopyOnWriteArrayList<Context?>()
    }
}

/**
 * The hitch home page, once shown and idle, tells every IHomePageLoadService the router holds
 * that the home page has loaded, handing it the hosting activity.
 * Those services' work outlives the test (the sync channel's first pull under its lock, TCP and IM
 * listeners), and the tab manager the page calls is bound to the first application that touched it:
 * the test runs in a Robolectric sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cytavel.hitch.homepage"])
class HitchHomePageFragmentTest {

    @Test
    fun homePageLoadReachesTheRegisteredLoadServices() {
        RecordingHomePageLoadService.loaded.clear()
        // As the app's content providers do at its start, blankj's Utils is set up on the main thread:
        // the load services' first use of it on a background thread can't build its lifecycle helper.
        Utils.init(RuntimeEnvironment.getApplication())
        ServiceLoader.put(IHomePageLoadService::class.java, "recording", RecordingHomePageLoadService::class.java, true)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        activity.supportFragmentManager.beginTransaction()
            .add(HitchHomePageFragment::class.java, null, "HitchHomePageFragment").commitNow()

        // The load callback waits for the main thread to go idle, then runs on background threads.
        val deadline = System.currentTimeMillis() + 30_000
        while (RecordingHomePageLoadService.loaded.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(RecordingHomePageLoadService.loaded.isNotEmpty())
        assertSame(activity, RecordingHomePageLoadService.loaded.first())
    }
}
