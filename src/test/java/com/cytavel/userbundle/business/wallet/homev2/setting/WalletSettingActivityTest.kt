package com.cytavel.userbundle.business.wallet.homev2.setting

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.StandInServer
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.platform.pages.TestAccountService
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

/**
 * /wallet_setting, the page the setting screen's wallet entry opens, asks the backend for the
 * deposit page; with none the deposit row says the user is deposit-free and a tap explains why.
 */
@RunWith(RobolectricTestRunner::class)
class WalletSettingActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        DBHelper.init(app)
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = DBAccessor.getInstance().userAccessor.userNewId ?: ""
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = DBAccessor.getInstance().userAccessor.userToken ?: ""
            }
        })
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        ServiceLoader.lazyInit()
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", TestAccountService::class.java, true)
        (HelloRouter.getService(IAccountService::class.java) as TestAccountService).loggedIn = true
        ServiceLoader.put(IUriAnnotationInit::class.java, "userRoutes", UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7::class.java, false)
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

    @Test
    fun aUserWithoutDepositSeesDepositFreeAndATapExplainsIt() {
        File(folder, "user.wallet.setting.deposit.json").writeText("""{"code":0,"msg":"ok","data":{"url":""}}""")
        HelloRouter.navigate(app, "/wallet_setting")
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(WalletSettingActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(WalletSettingActivity::class.java, intent).setup().get()

        val row = page.findViewById<View>(R.id.deposit_setting_ll)
        val end = System.currentTimeMillis() + 30000
        while (row.visibility != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(View.VISIBLE, row.visibility)
        assertEquals(app.getString(R.string.str_deposited), page.findViewById<TextView>(R.id.deposit_setting_tv).text.toString())

        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.ndxy_score), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.hmuiToastText).text.toString())
    }
}
