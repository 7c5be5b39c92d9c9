package com.cytavel.advertbundle.sparrow

import android.app.Activity
import android.os.Looper
import backend.StandInServer
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import java.io.File
import java.nio.file.Files
import java.time.Duration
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
import org.robolectric.shadows.ShadowDialog

/**
 * The order-share red packet service (Sparrow "OrderShareRedPacket"): loadDialog asks the marketing
 * gateway for the red packet page through AdvertAgent's operation dialog, showDialog shows what it
 * returned.
 */
@RunWith(RobolectricTestRunner::class)
class OrderShareRedPacketServiceTest {
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private lateinit var activity: Activity
    private val service = OrderShareRedPacketService()

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        Fetch.init(RuntimeEnvironment.getApplication(), Config())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun call(method: (ServiceEntity) -> Unit): JSONObject {
        var answer: Any? = null
        val callback = object : SparrowMethodCallback {
            override fun notImplemented() {}
            override fun onCallback(result: Any?) { answer = result }
            override fun onEmptyCallback() {}
        }
        val params = mapOf<String, Any>(
            "orderGuid" to "order-1",
            "ubtPage" to mapOf("pageId" to "hitch_order", "categoryId" to "market", "pageDesc" to "order")
        )
        method(ServiceEntity(activity.applicationContext, activity, params, callback))
        val end = System.currentTimeMillis() + 30000
        while (answer == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        return JSONObject(answer as String)
    }

    @Test
    fun loadedRedPacketIsShownWithItsConfiguredButtons() {
        File(folder, "marketing.redPacket.popupContent.json").writeText(
            """{"code":0,"msg":"ok","data":{"redPackType":"twoBtn","getBtnText":"Take it","cancelBtnText":"No"}}"""
        )
        assertEquals(0, call(service::loadDialog).getInt("code"))
        assertEquals(0, call(service::showDialog).getInt("code"))
        val dialog = ShadowDialog.getLatestDialog() as NewRedPacketDialog
        assertTrue(dialog.isShowing)
        assertEquals("Take it", dialog.getButton.text.toString())
        assertEquals("No", dialog.cancelButton.text.toString())
    }

    @Test
    fun failedRequestReportsLoadFailureAndLeavesNothingToShow() {
        assertEquals(-4, call(service::loadDialog).getInt("code"))
        assertEquals(-5, call(service::showDialog).getInt("code"))
    }
}
