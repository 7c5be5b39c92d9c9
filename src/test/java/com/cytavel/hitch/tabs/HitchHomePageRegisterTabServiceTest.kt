package com.cytavel.hitch.tabs

import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import backend.StandInServer
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.homepage.msg.HitchHomeMsgFragment
import com.cytavel.hitch.homepage.msg.vm.HitchHomeMsgVM
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegister
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * The hitch home's message tab, as the tab service registers it: a logged-in user gets the message
 * fragment with the message centre's unread count on its notice tab; a logged-out user gets none.
 */
@RunWith(RobolectricTestRunner::class)
class HitchHomePageRegisterTabServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        DBHelper.init(app)
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = DBAccessor.getInstance().userAccessor.userNewId ?: ""
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = DBAccessor.getInstance().userAccessor.userToken ?: ""
            }
        })
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        File(folder, "msg.user.has.json").writeText("""{"code":0,"msg":"ok","data":{"unreadCount":3,"activityStatus":true}}""")
    }

    @After
    fun tearDown() {
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        server.stop()
    }

    /** Selects the message tab in a started (not resumed) page, as the home's tab bar does. */
    private fun selectMessageTab(): Pair<FragmentActivity, Any?> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().start().get()
        activity.setContentView(FrameLayout(activity).apply { id = CONTAINER })
        HitchHomePageRegisterTabService.registerTabBasicInfo(activity)
        HitchHomePageRegisterTabService.registerPageTab(activity)
        val item = RegisterManager.getInstance().getTabRegister<ITabRegister>("HitchMsg").selectTab(activity, CONTAINER)
        shadowOf(Looper.getMainLooper()).idle()
        return activity to item
    }

    @Test
    fun messageTabShowsTheUnreadNoticeCount() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
        val (activity, item) = selectMessageTab()

        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<HitchHomeMsgFragment>().single()
        val badge = { fragment.requireView().findViewById<TextView>(R.id.tab_item_nums).text.toString() }
        val end = System.currentTimeMillis() + 30000
        while (badge() != "3" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals("消息", (item as RegisterItemData).newStyleTitle)
        assertEquals("3", badge())
    }

    @Test
    fun aRecreatedMessageViewStillFollowsTheLoadingState() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
        val (activity, _) = selectMessageTab()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<HitchHomeMsgFragment>().single()
        val viewModel = ViewModelProviders.of(fragment)[HitchHomeMsgVM::class.java]

        // Detaching and attaching again, as the back stack does, destroys the view and makes a new one.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(viewModel.loadingUIState.hasActiveObservers())
    }

    @Test
    fun loggedOutUserGetsNoMessageFragment() {
        DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        val (activity, item) = selectMessageTab()

        assertNull(item)
        assertTrue(activity.supportFragmentManager.fragments.none { it is HitchHomeMsgFragment })
    }

    private companion object {
        const val CONTAINER = 0x7f0a7001
    }
}
