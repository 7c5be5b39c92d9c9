package com.cytavel.atlas.business.portal.attribution

import android.os.Looper
import backend.StandInServer
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.publicbundle.sp.SPHandle
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The device activation report the home page sends once per install, against the stand-in
 * backend on the platform gateway.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceActivationTest {
    @get:Rule
    val answers = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private val sp get() = SPHandle.getInstance(app, "HomePagePresenterImp")

    @Before
    fun setUp() {
        server = StandInServer.start(answers.root)
        Fetch.init(app, Config())
        ClientIdUtils.saveClientId(app, "cid-1")
    }

    @After
    fun tearDown() = server.stop()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun answer(code: Int) =
        File(answers.root, "user.device.attribution.json").writeText("""{"code":$code,"data":null}""")

    @Test
    fun theFirstStartReportsTheActivationOnceAndMarksTheDevice() {
        // a home page started earlier in this process has already begun its report
        DeviceActivationHelper::class.java.getDeclaredField("uploadStarted").apply { isAccessible = true }.setBoolean(null, false)
        // Without a scope nothing is sent, and a later call with one still reports.
        DeviceActivationHelper.reportDeviceActivation(app, null, "oaid-1")
        assertFalse(DeviceActivationHelper.isDeviceActivated(app))

        answer(0)
        DeviceActivationHelper.reportDeviceActivation(app, CoroutineSupport(), "oaid-1")
        assertTrue(DeviceActivationHelper.isDeviceActivated(app))
        waitFor { sp.getBoolean("Key_Attribution_Device_1", false) }
        assertTrue(sp.getBoolean("Key_Attribution_Device_1", false))
        assertEquals("cid-1", AttributionDeviceManager.clientId)
        assertEquals(sp.getLong("Key_Attribution_Device_1_Create_Time", 0L), AttributionDeviceManager.activeTime)
        assertTrue(AttributionDeviceManager.activeTime > 0L)
    }

    @Test
    fun onlyASuccessfulAnswerMarksTheDeviceAndTheFirstCreateTimeStays() {
        sp.putLong("Key_Attribution_Device_1_Create_Time", 1000L)
        answer(1)
        AttributionDeviceManager.init(app, CoroutineSupport(), 2000L, "oaid-2")
        assertEquals(1000L, AttributionDeviceManager.activeTime)
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sp.getBoolean("Key_Attribution_Device_1", false))

        answer(0)
        AttributionDeviceManager.init(app, CoroutineSupport(), 3000L, "oaid-2")
        waitFor { sp.getBoolean("Key_Attribution_Device_1", false) }
        assertTrue(sp.getBoolean("Key_Attribution_Device_1", false))
        assertEquals(1000L, AttributionDeviceManager.activeTime)
    }
}
