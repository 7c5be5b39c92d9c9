package com.cytavel.abtest.core

import android.content.Context
import android.os.Looper
import backend.StandInServer
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.config.HelloABTestConfig
import com.cytavel.abtest.core.storage.ExperimentStorage
import com.cytavel.abtest.sparrow.AbTestSparrowService
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The A/B SDK against the stand-in backend: experiments fetched and served, the cache, the
 * defaults on a failed fetch, the login rule, and its Flutter bridge.
 */
@RunWith(RobolectricTestRunner::class)
class CytaVelAbTestTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val folder: File = Files.createTempDirectory("ab-answers").toFile()

    @Before
    fun startBackend() {
        StandInServer.start(folder)
        // the start's NetTask sets up the HTTP core before AbTestTask runs
        Fetch.init(app, Config())
    }

    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("$what in time", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun fetch(id: String, default: String): AbTestResult {
        var result: AbTestResult? = null
        CytaVelAbTest.getInstance().getAbTestResult(id, default, 3000L) { result = it }
        until("answer for $id") { result != null }
        return result!!
    }

    @Test
    fun experimentsFromBackendAreServedCachedAndDefaultedOnFailure() {
        File(folder, "ab.split.experiments.json").writeText(
            """{"code":0,"data":[{"experimentId":"E0","versionId":"B","splitKeyType":"user"}]}"""
        )
        File(folder, "ab.split.experiment.json").writeText(
            """{"code":0,"data":{"experimentId":"E1","versionId":"V2","versionArgs":{"size":"18"}}}"""
        )
        CytaVelAbTest.init(app, HelloABTestConfig())

        // the start's sync stores every experiment of the user; read back from the cache
        until("sync") { CytaVelAbTest.getInstance().getAbTestResult(app, "E0", "A").versionID == "B" }
        assertEquals(1, CytaVelAbTest.getInstance().getAbTestResult(app, "E0", "A").type)

        // one experiment fetched from the backend
        val fresh = fetch("E1", "V1")
        assertEquals("V2", fresh.versionID)
        assertEquals("18", fresh.versionArgs?.get("size"))
        assertEquals(0, fresh.type)

        // the backend has no answer: the caller's default, with the error
        File(folder, "ab.split.experiment.json").delete()
        val failed = fetch("E9", "D")
        assertEquals("D", failed.versionID)
        assertEquals(2, failed.type)
        assertTrue(failed.errorInfo != null)

        // a missing experiment id is refused without a request
        assertEquals("11", CytaVelAbTest.getInstance().getAbTestResult(app, "", "D").errorInfo?.getCode())

        // a login drops the experiments split by user (the backend now has none to give back)
        File(folder, "ab.split.experiments.json").delete()
        CytaVelAbTest.getInstance().onLogin()
        assertEquals("A", CytaVelAbTest.getInstance().getAbTestResult(app, "E0", "A").versionID)

        // the Flutter bridge serves the same experiment
        FlutterServiceManager.registerService("galileosdk", AbTestSparrowService())
        var answer: Any? = null
        FlutterMethodChannelHandler.performAction(app, null, "galileosdk/getAbTestResult",
            mapOf<String, Any>("experimentId" to "E1", "defaultVersionId" to "V1"), object : SparrowMethodCallback {
                override fun notImplemented() {}
                override fun onCallback(result: Any?) { answer = result }
                override fun onEmptyCallback() {}
            })
        assertEquals("V2", (answer as Map<*, *>)["versionId"])
    }

    @Test
    fun aZeroTimeoutAnswersOnceWithTheDefault() {
        File(folder, "ab.split.experiment.json").writeText(
            """{"code":0,"data":{"experimentId":"E2","versionId":"V2"}}"""
        )
        CytaVelAbTest.init(app, HelloABTestConfig())

        val results = mutableListOf<AbTestResult>()
        CytaVelAbTest.getInstance().getAbTestResult("E2", "D", 0L) { results.add(it) }
        val end = System.currentTimeMillis() + 2_000
        while (results.size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf("D"), results.map { it.versionID })
    }

    @Test
    fun storedExperimentsWithoutConfigVersionsAreReadBackAtTheNextStart() {
        // an earlier start stored an experiment and no config versions, so the file has no
        // "configVersionMap"
        app.getSharedPreferences("cytaVelAbtestSP", Context.MODE_PRIVATE).edit().putString("env", "pro").commit()
        File(app.filesDir, ExperimentStorage.FILE_NAME).writeText(
            """{"dataMap":{"E0":{"experimentId":"E0","versionId":"B"}}}"""
        )

        assertEquals("B", ExperimentStorage(app, "pro").getExperiments()["E0"]?.versionId)
    }
}
