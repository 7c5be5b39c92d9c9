package com.cytavel.versionupdate

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.StandInServer
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.NetworkingProvider
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.init.config.IAppInfo
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The update library as the start's UpdateLibTask sets it up (the gateway's Retrofit, the app's
 * info), checking against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class HelloAppUpdateTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private val failures = mutableListOf<UpdateError>()

    @Before
    fun start() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        Fetch.init(app, Config())
        val config = AppUpdateConfig()
        config.retrofit = Fetch.getRetrofit(object : NetworkingProvider {
            override fun onTestFailed() {}
            override fun url() = HelloAppUpdate.getGatewayUrl("pro", "pro")
        })
        config.appInfo = object : IAppInfo {
            override val adCode = "310115"
            override val cityCode = "021"
            override val cityGuid = ""
            override val sourceId = "store"
            override val systemCode = "62"
        }
        HelloAppUpdate.init(app, config)
        HelloAppUpdate.setOnUpdateFailureListener(object : OnUpdateFailureListener {
            override fun onFailure(updateError: UpdateError) {
                failures.add(updateError)
            }
        })
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun answer(json: String) {
        File(folder, "user.mobileconfig.checkAppUpdate.json").writeText(json)
    }

    /** Waits for the backend's answer, which Retrofit hands to the main thread. */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun aNewVersionOpensTheUpdateScreenWithItsNotes() {
        answer("""{"code":0,"data":{"hasUpdate":true,"appVersion":"6.9.0","url":"${server.url()}pkg/app.apk",
            "desc":"Faster maps","updateType":2,"graynessResult":{"testId":"t-7"}}}""")
        HelloAppUpdate.update()
        var started: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }

        assertEquals(HelloVersionUpdateActivity::class.java.name, started!!.component!!.className)
        assertEquals("t-7", GraynessRecord.fetchTestId(app))
        val screen = Robolectric.buildActivity(HelloVersionUpdateActivity::class.java, started).setup().get()
        assertEquals("Faster maps", screen.findViewById<TextView>(R.id.version_update_desc).text.toString())
        assertEquals("New version 6.9.0", screen.findViewById<TextView>(R.id.version_update_title).text.toString())
        // updateType 2 is forced: no close button
        assertEquals(View.GONE, screen.findViewById<View>(R.id.version_update_close).visibility)
    }

    @Test
    fun noNewVersionIsReportedAsTheLatestAndABadAnswerAsACheckFailure() {
        answer("""{"code":0,"data":{"hasUpdate":false,"appVersion":"6.8.0"}}""")
        HelloAppUpdate.update()
        idleUntil { failures.isNotEmpty() }
        answer("""{"code":500,"msg":"busy"}""")
        HelloAppUpdate.update()
        idleUntil { failures.size > 1 }

        assertEquals(listOf(2003, 2000), failures.map { it.code })
        assertEquals("6.8.0", failures[0].updateInfo!!.appVersion)
        assertEquals("This is the latest version", failures[0].message)
        assertNull(GraynessRecord.fetchTestId(app))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theUpdateButtonDownloadsThePackageAndHandsItToTheInstaller() {
        File(folder, "pkg_app.apk.json").writeText("PK-package-bytes")
        HelloAppUpdate.init(app, AppUpdateConfig().apply { apkCacheDir = app.cacheDir.path + File.separator })
        val info = UpdateInfo().apply {
            isHasUpdate = true
            url = "${server.url()}pkg/app.apk"
            updateType = 1
        }
        val screen = Robolectric.buildActivity(HelloVersionUpdateActivity::class.java,
            Intent(app, HelloVersionUpdateActivity::class.java).putExtra("updateInfo", info)).setup().get()

        screen.findViewById<View>(R.id.version_update_btn).performClick()
        var install: Intent? = null
        idleUntil { shadowOf(screen).nextStartedActivity?.also { install = it } != null }

        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("PK-package-bytes", File(app.cacheDir, "app.apk").readText())
        assertTrue(screen.findViewById<View>(R.id.version_update_btn).isEnabled)
    }
}
