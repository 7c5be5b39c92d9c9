package com.cytavel.apm.matrix

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import backend.StandInServer
import com.cytavel.apm.matrix.config.APMConfig
import com.cytavel.apm.matrix.provide.DefaultInfoProvider
import com.cytavel.apm.matrix.upload.HLogUploader
import com.cytavel.apm.nativemonitor.NativeCrashMonitorConfig
import com.cytavel.configcenterclient.ConfigCenterManager
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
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
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * HuskyAPM as ApmTask starts it: an uncaught exception written to the APM log and sent to the log
 * host (the stand-in backend), and the launch times recorded when the first page starts.
 */
@RunWith(RobolectricTestRunner::class)
class HuskyAPMTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val folder: File = Files.createTempDirectory("apm-answers").toFile()
    private lateinit var server: StandInServer
    private val logDir get() = File(app.filesDir, "hlog")

    @Before
    fun start() {
        server = StandInServer.start(folder)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        app.getSharedPreferences("sp_hello_bike_app", 0).edit().putBoolean("sp_is_user_agree_privacy", true).commit()
        Thread.setDefaultUncaughtExceptionHandler(null)
        // the start opens the config centre before ApmTask runs
        ConfigCenterManager.init(app)
        initialize(null)
    }

    private fun initialize(nativeCrashConfig: NativeCrashMonitorConfig?) {
        HuskyAPM.initialize(app, APMConfig.Builder.newBuilder()
            .enableCrash(true)
            .nativeCrashConfig(nativeCrashConfig)
            .infoProvider(object : DefaultInfoProvider() {
                override fun adCode() = "330106"
                override fun appKey() = "key"
                override fun buildCode() = "100"
                override fun channelId() = "test"
                override fun cityCode() = "0571"
                override fun cityName() = "city"
                override fun latitude() = 30.0
                override fun longtitude() = 120.0
                override fun userId() = "u1"
                override fun userNewId() = "n1"
            })
            .envTag("dev")
            .build())
    }

    @After
    fun stop() {
        Thread.setDefaultUncaughtExceptionHandler(null)
        server.stop()
    }

    private fun logText() = logDir.listFiles().orEmpty().joinToString("\n") { it.readText(Charsets.ISO_8859_1) }

    private fun upload() {
        val done = CountDownLatch(1)
        HLogUploader(app, "u1", "dev", "test").upload(object : HLogUploader.Callback {
            override fun onSuccess() = done.countDown()
            override fun onError(throwable: Throwable) = throw AssertionError(throwable)
        })
        assertTrue("upload finished", done.await(10, TimeUnit.SECONDS))
    }

    @Test
    fun uncaughtExceptionIsRecordedAndUploadedOnlyWhenTheHostTakesIt() {
        assertTrue(HuskyAPM.isApmAvailable())
        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(Thread.currentThread(), IllegalStateException("boom in test"))
        assertTrue(logText().contains("javaCrash"))
        assertTrue(logText().contains("boom in test"))

        // the log host refuses (no answer): the record stays for the next upload
        upload()
        assertTrue(logText().contains("boom in test"))

        File(folder, "metrics.json").writeText("""{"code":200}""")
        upload()
        assertEquals("", logText())
    }

    @Test
    fun launchTimesAreRecordedWhenTheFirstPageStarts() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val end = System.currentTimeMillis() + 30_000
        while (!logText().contains("startupTotal")) {
            assertTrue("launch info recorded", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val text = logText()
        assertTrue(text.contains("\"type\":\"startup\""))
        assertTrue(text.contains("startupFirstPage"))
        assertTrue(text.contains("\"userId\":\"u1\""))
    }

    @Test
    fun nativeCrashReportLeftByTheLastRunIsRecordedAndRemoved() {
        val dir = File(app.filesDir, "hbNativeCrash").apply { mkdirs() }
        val report = File(dir, "crash-1.txt").apply { writeText("signal 11\n#00 pc 0001 libdemo.so (crashHere)\n") }
        initialize(NativeCrashMonitorConfig.newNativeCrashMonitorConfig().enable(true)
            .nativeCrashSaveDir(dir.absolutePath).build())
        val end = System.currentTimeMillis() + 30_000
        while (report.exists()) {
            assertTrue("report handled", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
        assertTrue(logText().contains("\"type\":\"nativeCrash\""))
        assertTrue(logText().contains("libdemo.so (crashHere)"))
    }
}
