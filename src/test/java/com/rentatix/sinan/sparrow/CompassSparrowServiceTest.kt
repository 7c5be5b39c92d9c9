package com.rentatix.sinan.sparrow

import android.app.Activity
import android.os.Looper
import backend.StandInServer
import com.cytavel.networking.http.core.Config as FetchConfig
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.NetworkingProvider
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.rentatix.sinan.engine.Config
import com.rentatix.sinan.engine.SNTemplateManager
import java.io.File
import java.nio.file.Files
import okhttp3.OkHttpClient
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

/** The "compass" Sparrow service of the platform table over the survey template engine and the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class CompassSparrowServiceTest {

    private val folder: File = Files.createTempDirectory("compass-answers").toFile()
    private lateinit var backend: StandInServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        backend = StandInServer.start(folder)
        val app = RuntimeEnvironment.getApplication()
        Fetch.init(app, FetchConfig())
        val retrofit = Fetch.getRetrofit(object : NetworkingProvider {
            override fun url() = backend.url()
            override fun onTestFailed() {}
        })
        SNTemplateManager.initialize(
            Config.builder().okHttpClient(OkHttpClient()).retrofit(retrofit)
                .baseUrl(backend.url() + "compass/dev/").urlHandler { _, _ -> }.build()
        )
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the start's platform table registers the service
        HLPlatformServiceLoader.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopBackend() = backend.stop()

    private fun answer(name: String, json: String) = File(folder, "$name.json").writeText(json)

    private fun call(method: String, params: HashMap<String, Any>, answers: Boolean = true): Any? {
        var answer: Any? = "no answer"
        FlutterMethodChannelHandler.performAction(activity, activity, "action:/compass/$method", params,
            object : SparrowMethodCallback {
                override fun notImplemented() { answer = "not implemented" }
                override fun onCallback(result: Any?) { answer = result }
                override fun onEmptyCallback() { answer = null }
            })
        val end = System.currentTimeMillis() + 30_000
        while (answers && answer == "no answer") {
            assertTrue("$method answered in time", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return answer
    }

    private val tripEnd = hashMapOf<String, Any>("business" to "hitch", "eventKey" to "trip_end")
    private val template = """{"templateType":"nps_link_template","templateData":{"title":"Tell us","linkUrl":"https://survey.example/q1"}}"""

    @Test
    fun loadAnswersTheTemplateThatShowThenShows() {
        answer("compass.survey.checkAntiFatigue", """{"code":0,"data":{"upinfo":true,"quesId":"q1"}}""")
        answer("compass_dev_trip_end_q1.json", template)

        val loaded = call("load", tripEnd)
        assertEquals(template, loaded)
        assertEquals(true, call("show", hashMapOf("compassData" to loaded as String)))
    }

    @Test
    fun antiFatigueAnswersEmptyUntilTheFlutterSideIgnoresIt() {
        answer("compass.survey.checkAntiFatigue", """{"code":0,"data":{"upinfo":false,"quesId":"q2"}}""")
        answer("compass_dev_trip_end_q2.json", template)
        assertEquals("", call("load", tripEnd))

        // answers nothing
        call("setIgnoreAntiTired", hashMapOf(), answers = false)
        assertEquals(template, call("load", tripEnd))
    }
}
