package com.cytavel.userbundle.business.feedback

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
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
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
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

/** /suggestions/detail: the business picker loads the feedback businesses, opens the feedback page, which sends the text. */
@RunWith(RobolectricTestRunner::class)
class FeedBackHandlerTest {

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
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theRoutePicksABusinessAndTheFeedbackPageSendsTheText() {
        File(folder, "user.advice.type.json").writeText(
            """{"code":0,"msg":"ok","data":[{"name":"Bike","type":1,"commonType":["slow"]},{"name":"Car","type":2,"commonType":["late","rude"]}]}"""
        )
        File(folder, "confirm.user.advice.json").writeText("""{"code":0,"msg":"ok","data":{}}""")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(caller, "/suggestions/detail?businessType=2")
        idleUntil { shadowOf(caller).peekNextStartedActivity() != null }
        val pick = shadowOf(caller).nextStartedActivity
        assertEquals(SelectBusinessActivity::class.java.name, pick.component!!.className)
        assertEquals(2, pick.getIntExtra("businessType", -1))

        val picker = Robolectric.buildActivity(SelectBusinessActivity::class.java, pick).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { (list.adapter?.itemCount ?: 0) > 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // row 0 is the header; the car business (type 2) comes back selected
        assertTrue(list.findViewHolderForAdapterPosition(2)!!.itemView.isSelected)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val write = shadowOf(picker).nextStartedActivity
        assertEquals(FeedbackNewActivity::class.java.name, write.component!!.className)
        assertEquals(arrayListOf("late", "rude"), write.getStringArrayListExtra("business_labels"))

        val page = Robolectric.buildActivity(FeedbackNewActivity::class.java, write).setup().get()
        page.findViewById<EditText>(R.id.etInput).setText("The driver was late")
        page.findViewById<View>(R.id.top_bar_right_action).performClick()
        idleUntil { page.isFinishing }
        val advice = sent.getValue("confirm.user.advice")
        assertEquals(2, advice.getInt("businessType"))
        assertEquals("The driver was late", advice.getString("content"))
        assertTrue(page.isFinishing)
    }
}
