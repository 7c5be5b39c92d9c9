package com.cytavel.eco_middle_business.business.phone.verify

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.StandInServer
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** The phone check, opened as its start helper opens it: the code typed is checked by the backend and the page hands back OK. */
@RunWith(RobolectricTestRunner::class)
class EcoVerifyCodeActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val folder: File = Files.createTempDirectory("answers").toFile()
    private val server = StandInServer.start(folder)

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aCodeTheBackendAcceptsVerifiesThePhone() {
        DBHelper.init(app)
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800138000")
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = "42"
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = "tok-1"
            }
        })
        File(folder, "hitch.common.verifySmsCode.json").writeText("""{"code":0,"data":null}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        EcoVerifyCodeActivity.start(host, 3)
        val page = Robolectric.buildActivity(EcoVerifyCodeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("验证码已发送至 138 0013 8000", page.findViewById<TextView>(R.id.tvPhone).text.toString())

        val boxes = page.findViewById<ViewGroup>(R.id.captcha_input)
        "246810".forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
        val end = System.currentTimeMillis() + 30000
        while (!page.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }
}
