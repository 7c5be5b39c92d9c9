package com.cytavel.userbundle.business.vip.refactory

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInServer
import com.google.android.material.tabs.TabLayout
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.platform.pages.TestAccountService
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipDailyTasksFragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipSurpriseTasksFragment
import com.sankuai.waimai.router.service.ServiceLoader
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** /member_center (behind the login check) opens the member task centre, which shows the level and both task tabs
 * (VipDailyTasksFragment, VipSurpriseTasksFragment). */
@RunWith(RobolectricTestRunner::class)
class VipRouteTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private lateinit var account: TestAccountService
    private val sent = mutableMapOf<String, JSONObject>()

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        DBHelper.init(app)
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
        Fetch.init(app, Config().apply {
            callListener = object : HttpCallListener {
                override fun onResponse(response: Response, providerUrl: String, apiValue: String?, code: String, msg: String?, cost: Long) {
                    val body = JSONObject((response.request().body() as RequestBodyProxy).value)
                    sent[body.getString("action")] = body
                }

                override fun onException(request: Request, response: Response?, providerUrl: String, apiValue: String?, cost: Long, exception: Throwable) {}
            }
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = "42"
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = "tok-1"
            }
        })
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        ServiceLoader.lazyInit()
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", TestAccountService::class.java, true)
        account = HelloRouter.getService(IAccountService::class.java) as TestAccountService
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
    }

    @After
    fun tearDown() {
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        server.stop()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSignedInUserGetsTheTaskCentreAndCanAcceptASurpriseTask() {
        File(folder, "aries.level.getUserLevel.json").writeText("""{"code":0,"msg":"ok","data":{"currentLevel":{"guid":"l2","levelName":"Silver"},"growthValue":120}}""")
        File(folder, "aries.level.getUserLevelProperty.json").writeText("""{"code":0,"msg":"ok","data":[{"propKey":"p1","propName":"Free ride"}]}""")
        File(folder, "aries.task.getUserTask.json").writeText("""{"code":0,"msg":"ok","data":[{"taskGuid":"d1","taskName":"Ride once","needNum":1}]}""")
        File(folder, "aries.task.getUserSurpriseTask.json").writeText("""{"code":0,"msg":"ok","data":[{"taskGuid":"s1","taskName":"Ride at night","taskProgress":0}]}""")
        File(folder, "aries.task.receiveTask.json").writeText("""{"code":0,"msg":"ok","data":{}}""")
        account.loggedIn = true
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(caller, "/member_center")
        idleUntil { shadowOf(caller).peekNextStartedActivity() != null }
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(VipCenterActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(VipCenterActivity::class.java, intent).setup().get()
        val tabs = page.findViewById<TabLayout>(R.id.tabLayout)
        idleUntil { tabs.tabCount == 2 }
        assertEquals(2, tabs.tabCount)
        assertEquals("Silver", page.findViewById<TextView>(R.id.levelTv).text.toString())
        assertEquals("120", page.findViewById<TextView>(R.id.growthTv).text.toString())

        // Each tab's page lists its tasks; the surprise page's button accepts the task.
        val daily = page.supportFragmentManager.fragments.filterIsInstance<VipDailyTasksFragment>().single()
        val surprise = page.supportFragmentManager.fragments.filterIsInstance<VipSurpriseTasksFragment>().single()
        val dailyList = daily.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val surpriseList = surprise.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { dailyList.childCount == 1 && surpriseList.childCount == 1 }
        assertEquals("Ride once", dailyList.getChildAt(0).findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals("Ride at night", surpriseList.getChildAt(0).findViewById<TextView>(R.id.titleTv).text.toString())
        surpriseList.getChildAt(0).findViewById<TextView>(R.id.taskStatusTv).performClick()
        idleUntil { sent.containsKey("aries.task.receiveTask") }
        assertEquals("s1", sent.getValue("aries.task.receiveTask").getString("taskGuid"))
    }

    @Test
    fun aSignedOutUserIsSentToLoginInstead() {
        account.loggedIn = false
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(caller, "/member_center")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(caller).nextStartedActivity)
        assertEquals(1, account.loginStarts)
    }
}
