package com.cytavel.allpay.sign.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.StandInServer
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The /platform_pay/sign route: a balance sign asks the server for its page, and the page closes once signed. */
@RunWith(RobolectricTestRunner::class)
class PlatformSignUrlActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val folder = Files.createTempDirectory("answers").toFile()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start(folder)
        Fetch.init(app, Config())
        HelloAllPay.init(app, AllPayConfig().apply {
            retrofit = FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)
        })
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
    }

    @After
    fun tearDown() {
        server.stop()
        InitDataHolder.config = null
    }

    private fun routed(path: String): PlatformSignUrlActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(caller, path)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(PlatformSignUrlActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(PlatformSignUrlActivity::class.java, intent).setup().get()
    }

    @Test
    fun aBalanceSignOpensTheServersSignPageAndClosesWhenSigned() {
        File(folder, "com.alphapay.authSignApply.json").writeText("""{"code":0,"data":"https://pay.example/balance/sign"}""")
        val page = routed("/platform_pay/sign?type=BALANCE&signStr=" + Uri.encode("{\"actionOrigin\":\"wallet\"}"))

        var helper: Intent? = null
        val end = System.currentTimeMillis() + 30_000
        while (helper == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            helper = shadowOf(page).nextStartedActivity
        }
        assertEquals(SignHelperActivity::class.java.name, helper!!.component!!.className)
        assertEquals("https://pay.example/balance/sign", helper.getStringExtra("chargeInfo"))
        assertFalse(page.isFinishing)

        val signing = Robolectric.buildActivity(SignHelperActivity::class.java, helper).setup().get()
        LocalBroadcastManager.getInstance(signing).sendBroadcast(Intent("com.cytavel.pay.balance.sign.success"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun anUnknownSignTypeClosesThePage() {
        assertTrue(routed("/platform_pay/sign?type=NONE&signStr=x").isFinishing)
    }
}
