package com.cytavel.middle.securitycenter.net.send

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import backend.StandInServer
import com.cytavel.atlas.application.task.asyn.AppBackOrFrontTracker
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The start's foreground tracker asks AudioRecordHelper for a record acquisition when the app
 * comes back without the microphone permission; the request goes through SCRepo to the backend
 * (rcp.eco.safe.sound.user.operation.report) and a successful answer is logged.
 */
@RunWith(RobolectricTestRunner::class)
class AudioRecordHelperTest {
    private lateinit var folder: File
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        DBHelper.init(RuntimeEnvironment.getApplication())
        // the report needs a login (MustLogin)
        DBAccessor.getInstance().userAccessor.saveLoginInfo("""{"token":"t1","guid":"g1"}""", "13800000000")
        // as the start's net setup does: the request carries the stored login
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = DBAccessor.getInstance().userAccessor.userNewId ?: ""
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = DBAccessor.getInstance().userAccessor.userToken ?: ""
            }
        })
        Fetch.getRetrofits().remove(BizTypeEnum.HITCH.bizType)
        ShadowLog.clear()
    }

    @After
    fun tearDown() {
        server.stop()
        Fetch.getRetrofits().remove(BizTypeEnum.HITCH.bizType)
        DBAccessor.getInstance().userAccessor.clearLoginInfo()
    }

    private fun resumeAndWaitForLog(): List<String> {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.addObserver(AppBackOrFrontTracker())
        owner.registry.currentState = Lifecycle.State.RESUMED
        val end = System.currentTimeMillis() + 30000
        var logs = emptyList<String>()
        while (logs.size < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            logs = ShadowLog.getLogsForTag("录音改造xxx").map { it.msg }
        }
        return logs
    }

    @Test
    fun resumingWithoutMicrophoneSendsTheRequestAndLogsTheAnswer() {
        File(folder, "rcp.eco.safe.sound.user.operation.report.json")
            .writeText("""{"code":0,"msg":"reported","data":{}}""")

        assertEquals(listOf("response.code: 0", "response.msg: reported"), resumeAndWaitForLog())
    }
}
