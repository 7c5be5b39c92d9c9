package com.cytavel.advertbundle

import android.os.Looper
import backend.StandInServer
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.callback.ApiObserver
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** AdvertAgent's advert actions: only whitelisted actions reach the platform gateway. */
@RunWith(RobolectricTestRunner::class)
class AdvertAgentTest {
    @ActionValue("activity.dispatcher.distribute")
    class DispatchRequest : BaseApiModel()

    @ActionValue("advertising.unknown.action")
    class UnknownRequest : BaseApiModel()

    private lateinit var folder: File
    private lateinit var server: StandInServer
    private val results = mutableListOf<Any?>()
    private val observer = object : ApiObserver<Model>() {
        override fun onApiSuccess(data: Model) { results.add(data["target"]) }
        override fun onApiFailed(code: Int, msg: String?) { results.add(code) }
    }

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        Fetch.init(RuntimeEnvironment.getApplication(), Config())
        File(folder, "activity.dispatcher.distribute.json").writeText("""{"code":0,"msg":"ok","data":{"target":"page"}}""")
        File(folder, "advertising.unknown.action.json").writeText("""{"code":0,"msg":"ok","data":{"target":"leaked"}}""")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun actionOffTheWhitelistFailsAtOnceWithoutARequest() {
        AdvertAgent.loadAdvertAction(UnknownRequest(), false, observer)
        assertEquals(listOf<Any?>(-1), results)
    }

    @Test
    fun whitelistedActionIsAnsweredByTheGateway() {
        AdvertAgent.loadAdvertAction(DispatchRequest(), false, observer)
        val end = System.currentTimeMillis() + 30000
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        assertEquals(listOf<Any?>("page"), results)
    }
}
