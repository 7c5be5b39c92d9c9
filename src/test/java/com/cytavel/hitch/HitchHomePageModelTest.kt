package com.cytavel.hitch

import android.os.Bundle
import com.blankj.utilcode.util.Utils
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.Router
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The hitch home module, as the start finds it through the router's service table: it adds the
 * tab click tracking. (Its tab refresh runs on HitchHomeTabManager, a process-wide object that
 * earlier tests of the same sandbox have already bound to their application, so it is not checked here.)
 */
@RunWith(RobolectricTestRunner::class)
class HitchHomePageModelTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun startAddsTabClickTracking() {
        Utils.init(pages.app)
        val module = Router.getService(IModule::class.java, "HitchHomePage")
        assertSame(HitchHomePageModel, module)

        val before = RegisterManager.getInstance().tabClickListeners.size
        module!!.initialize(pages.app, Bundle())

        assertTrue(RegisterManager.getInstance().tabClickListeners.size > before)
    }
}
