package com.rentatix.sinan.engine

import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.StandInServer
import com.cytavel.atlas.application.task.SNInitTask
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.Config as FetchConfig
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.NetworkingProvider
import com.cytavel.startup.TaskDispatcher
import com.cytavel.startup.v2.task.TaskManager
import com.rentatix.sinan.view.outlink.SNOutLinkView
import java.io.File
import java.nio.file.Files
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The survey template engine as the start sets it up, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SNTemplateManagerTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val folder: File = Files.createTempDirectory("sinan-answers").toFile()
    private lateinit var backend: StandInServer

    private class Recorder : SNTemplateLifeCycleListener {
        var result: TemplatePrepareResult? = null
        var view: TemplateView? = null
        override fun onPrepareResult(result: TemplatePrepareResult) {
            this.result = result
        }

        override fun onDataLoaded(templateModelWrapper: TemplateModelWrapper) = false

        override fun onViewReady(templateView: TemplateView) {
            view = templateView
        }
    }

    @Before
    fun startBackend() {
        backend = StandInServer.start(folder)
        // the start's NetTask sets up the HTTP core before SNInitTask runs
        Fetch.init(app, FetchConfig())
    }

    @After
    fun stopBackend() = backend.stop()

    private fun answer(name: String, json: String) = File(folder, "$name.json").writeText(json)

    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("$what in time", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun start(business: String, eventKey: String): Recorder {
        val recorder = Recorder()
        SNTemplateManager.getInstance().startTemplateFlow(app, business, eventKey, recorder)
        until("$eventKey prepared") { recorder.result != null || recorder.view != null }
        return recorder
    }

    @Test
    fun startTaskSetsUpTheManagerThatAsksTheGatewayFirst() {
        TaskManager.initialize(app, true)
        val dispatcher = TaskDispatcher.create(app, false).addTask(SNInitTask(false, "dev"))
        dispatcher.start()
        dispatcher.await()

        answer("compass.survey.checkAntiFatigue", """{"code":0,"data":{"upinfo":false}}""")
        assertEquals(-2, start("hitch", "trip_end").result!!.code)
        // a refused gateway call reaches the listener as -1 with the server's message
        answer("compass.survey.checkAntiFatigue", """{"code":5,"msg":"busy"}""")
        val refused = start("hitch", "trip_start").result!!
        assertEquals(-1, refused.code)
        assertEquals("busy", refused.message)
    }

    @Test
    fun templateFromTheCdnBecomesItsViewAndItsLinkOpens() {
        val opened = ArrayList<String>()
        val retrofit = Fetch.getRetrofit(object : NetworkingProvider {
            override fun url() = backend.url()
            override fun onTestFailed() {}
        })
        SNTemplateManager.initialize(
            Config.builder().okHttpClient(OkHttpClient()).retrofit(retrofit)
                .baseUrl(backend.url() + "compass/dev/").urlHandler { _, url -> opened.add(url) }.build()
        )
        answer("compass.survey.checkAntiFatigue", """{"code":0,"data":{"upinfo":true,"quesId":"q1"}}""")
        answer("compass_dev_trip_end_q1.json", """{"templateType":"nps_link_template",
            "templateData":{"title":"Tell us about the trip","linkUrl":"https://survey.example/q1"}}""")

        val loaded = start("hitch", "trip_end")
        val view = loaded.view as? SNOutLinkView ?: throw AssertionError("${loaded.result?.code} ${loaded.result?.message}")
        assertEquals("Tell us about the trip", view.findViewById<TextView>(R.id.outlink_title_tv).text.toString())
        view.findViewById<View>(R.id.outlinkRootView).performClick()
        assertEquals(listOf("https://survey.example/q1"), opened)
        assertEquals(View.GONE, view.visibility)

        // a template type the engine does not know, and a file that is no template
        answer("compass_dev_trip_end_q1.json", """{"templateType":"quiz_template","templateData":{}}""")
        assertEquals(-4, start("hitch", "trip_end").result!!.code)
        answer("compass_dev_trip_end_q1.json", "not json")
        assertEquals(-3, start("hitch", "trip_end").result!!.code)
    }
}
