package com.cytavel.magiccube.share

import android.app.Activity
import com.cytavel.magiccube.v2.js.MainJSEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WKJSContextManagerTest {

    private val global get() = MainJSEngine.getInstance().jsContext

    @Test
    fun eachCardOfAPageGetsItsOwnContextAndThePageClosingReleasesThem() {
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        val manager = WKLifecycleCore.getOrCreate(page.get(), WKJSContextManagerV2.TAG) { WKJSContextManagerV2(it) }
        assertSame(manager, WKLifecycleCore.getOrCreate(page.get(), WKJSContextManagerV2.TAG) { WKJSContextManagerV2(it) })
        val first = manager.getJSContext()
        val second = manager.getJSContext()
        assertNotSame(first, second)
        assertEquals(5, first.executeIntegerScript("var n = 2; n + 3", "card.js"))

        manager.releaseContext(global)
        assertFalse(global.isReleased)
        manager.releaseContext(first)
        assertTrue(first.isReleased)
        assertFalse(second.isReleased)

        page.pause().stop().destroy()
        assertTrue(second.isReleased)
        assertFalse(global.isReleased)
    }

    @Test
    fun aPageSharesOneContextAndOtherHostsUseTheGlobalOne() {
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        val manager = WKLifecycleCore.getOrCreate(page.get(), WKJSContextManager.TAG) { WKJSContextManager(it) }
        val context = manager.getJSContext()
        assertSame(context, manager.getJSContext())
        manager.releaseContext(context)
        assertFalse(context.isReleased)

        val app = WKLifecycleCore.getOrCreate(RuntimeEnvironment.getApplication(), WKJSContextManager.TAG) { WKJSContextManager(it) }
        assertSame(global, app.getJSContext())

        page.pause().stop().destroy()
        assertTrue(context.isReleased)
    }
}
