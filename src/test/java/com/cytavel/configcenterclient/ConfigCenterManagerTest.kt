package com.cytavel.configcenterclient

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import backend.StandInServer
import com.google.gson.Gson
import com.cytavel.configcenterclient.ConfigUpdater.ModuleUpdateState
import com.cytavel.configcenterclient.abtest.Tweak
import com.cytavel.filedownload.library_filedownload.common.DownloadTaskConfigCenter
import com.cytavel.filedownload.library_filedownload.utils.DownloadSPManager
import java.io.File
import java.lang.reflect.Type
import java.nio.file.Files
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * The config centre fetching modules from the stand-in backend's config gateway answer (api.json),
 * storing them and serving them, and the A/B rules read from them.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigCenterManagerTest {

    private class JsonRequests : Converter.Factory() {
        override fun requestBodyConverter(type: Type, p: Array<out Annotation>, m: Array<out Annotation>, r: Retrofit) =
            Converter<Any, RequestBody> { RequestBody.create(MediaType.get("application/json"), Gson().toJson(it)) }
    }

    companion object {
        private var folder: File? = null

        private fun item(key: String, value: String) =
            mapOf("keyCode" to key, "keyType" to "string", "keyValue" to value, "actionCode" to "insert")

        private fun answer(vararg modules: Pair<String, List<Map<String, String>>>) =
            File(folder!!, "api.json").writeText(Gson().toJson(mapOf("code" to 0, "data" to modules.associate {
                it.first to mapOf("moduleCode" to it.first, "appVersion" to "1.0.0", "dataVersion" to 1, "data" to it.second)
            })))
    }

    private val manager = ConfigCenterManager.getInstance()

    @Before
    fun start() {
        if (folder != null) return
        folder = Files.createTempDirectory("answers").toFile()
        val server = StandInServer.start(folder!!)
        ConfigCenterManager.init(RuntimeEnvironment.getApplication())
        val retrofit = Retrofit.Builder().baseUrl(server.url()).addConverterFactory(JsonRequests()).build()
        val client = ClientInfo("HELLOAPP", "Android", "1.0.0", null, arrayOf("Platform", "abTest"), "", null, null)
        // no answer yet: the start's fetch fails
        manager.init(Configuration(retrofit, emptyList(), client, false, "https://mobileconfig-gateway.service.example/api"))
        awaitState("Platform") { it == ModuleUpdateState.UPDATE_FAILED }
    }

    private fun awaitState(module: String, done: (ModuleUpdateState) -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done(DefaultConfigUpdater.getInstance()!!.getModuleState(module))) {
            assertTrue("$module not updated in time", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun fetch(module: String, key: String): String? {
        manager.updateModule(module)
        awaitState(module) { it != ModuleUpdateState.UPDATING }
        val end = System.currentTimeMillis() + 30_000
        while (manager.getModuleConfig(module).getString(key, null) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        return manager.getModuleConfig(module).getString(key, null)
    }

    @Test
    fun configFetchedFromGatewayIsServedAndCachedAndMissingModuleFails() {
        assertEquals("fallback", manager.getModuleConfig("Platform").getString("download_task_queue", "fallback"))
        answer("Platform" to listOf(item("download_task_queue", "[{\"url\":\"a\"}]"), item("switch", "true")))

        assertEquals("[{\"url\":\"a\"}]", fetch("Platform", "download_task_queue"))
        assertEquals(true, manager.getModuleConfig("Platform").getValue("switch", false))
        assertEquals(ModuleUpdateState.UPDATE_SUCCESS, DefaultConfigUpdater.getInstance()!!.getModuleState("Platform"))

        // the download queue's sync reads it from the config centre into its preferences
        DownloadSPManager.initialize(RuntimeEnvironment.getApplication())
        DownloadTaskConfigCenter.syncQueueFromConfigCenter()
        assertEquals("[{\"url\":\"a\"}]", DownloadTaskConfigCenter.getQueueJson())

        // a module the answer lacks fails and keeps serving the fallback
        manager.updateModule("hitch")
        awaitState("hitch") { it != ModuleUpdateState.UPDATING }
        assertEquals(ModuleUpdateState.UPDATE_FAILED, DefaultConfigUpdater.getInstance()!!.getModuleState("hitch"))
        assertNull(manager.getModuleConfig("hitch").getString("tts_audio_res_url", null))
    }

    @Test
    fun abTweaksFollowTheRuleStateAndKeepMatchedResults() {
        answer("abTest" to listOf(item("closed", "{\"state\":\"0\"}"), item("open", "{\"state\":\"1\"}"),
            item("rule", "{\"state\":\"2\",\"condition\":{\"propName\":\"percent\",\"value\":\"1\"}}")))
        fetch("abTest", "rule")
        val tweaks = manager.getAbTweaks()

        assertEquals(false, tweaks.getCachedBooleanTweak("closed", true).getValue())
        assertEquals(true, tweaks.getCachedBooleanTweak("open", false).getValue())
        val lack = tweaks.getCachedBooleanTweak("absent", true)
        assertEquals(Tweak.Reason.CONDITION_LACK to true, lack.getReason() to lack.getValue())
        val rule = tweaks.getCachedBooleanTweak("rule", false)
        assertEquals(Tweak.Reason.CONDITION_MATCH to true, rule.getReason() to rule.getValue())
        val text = manager.getModuleConfig("abTest").getString("rule", null)!!
        assertEquals("true", manager.resultCache().getResult("abTest", "rule", text))
        assertNull(manager.resultCache().getResult("abTest", "rule", "$text "))
    }

    @Test
    fun aSuccessAnswerWithoutDataFailsTheModule() {
        File(folder!!, "api.json").writeText("""{"code":0,"data":null}""")
        manager.updateModule("Platform")

        awaitState("Platform") { it != ModuleUpdateState.UPDATING }
        assertEquals(ModuleUpdateState.UPDATE_FAILED, DefaultConfigUpdater.getInstance()!!.getModuleState("Platform"))
    }
}
