package com.cytavel.userbundle.business.changemobile

import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.StandInServer
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.DBHelper
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.RequestBodyProxy
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The account settings' change-phone page (also route /user/changeMobile): it sends a code to the new number, then moves the account to it. */
@RunWith(RobolectricTestRunner::class)
class ChangeMobileActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private val sent = mutableMapOf<String, JSONObject>()

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        DBHelper.init(app)
        ConfigCenterManager.init(app)
        Fetch.init(app, Config().apply {
            callListener = object : HttpCallListener {
                override fun onResponse(response: Response, providerUrl: String, apiValue: String?, code: String, msg: String?, cost: Long) {
                    val body = JSONObject((response.request().body() as RequestBodyProxy).value)
                    sent[body.getString("action")] = body
                }

                override fun onException(request: Request, response: Response?, providerUrl: String, apiValue: String?, cost: Long, exception: Throwable) {}
            }
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = "user-1"
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = "token-1"
            }
        })
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
    }

    @After
    fun tearDown() {
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        server.stop()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun thePageSendsACodeToTheNewNumberAndMovesTheAccountToIt() {
        File(folder, "user.account.sendCodeV3.json").writeText("""{"code":0,"msg":"ok","data":{"ok":true}}""")
        File(folder, "user.retrieve.rebindMobile.json").writeText("""{"code":0,"msg":"ok","data":{}}""")
        val settings = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ChangeMobileActivity.start(settings)
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(ChangeMobileActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(ChangeMobileActivity::class.java, intent).setup().get()
        page.findViewById<EditText>(R.id.change_mobile_phone_et).setText("13900139000")
        page.findViewById<View>(R.id.change_mobile_send_code_tv).performClick()
        idleUntil { sent.containsKey("user.account.sendCodeV3") }
        assertEquals("13900139000", sent.getValue("user.account.sendCodeV3").getString("mobile"))

        page.findViewById<EditText>(R.id.change_mobile_code_et).setText("123456")
        page.findViewById<View>(R.id.change_mobile_submit_btn).performClick()
        idleUntil { page.isFinishing }
        val rebind = sent.getValue("user.retrieve.rebindMobile")
        assertEquals("13900139000", rebind.getString("mobile"))
        assertEquals("123456", rebind.getString("code"))
        assertTrue(page.isFinishing)
    }
}
