package com.cytavel.sparrow.pay

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInServer
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.google.gson.Gson
import java.io.File
import java.nio.file.Files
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

/** The "pay" Sparrow service's pre-cashier calls, through the gateway, over the pay SDK's retrofit and the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class PayServiceTest {
    private val folder: File = Files.createTempDirectory("pay-answers").toFile()
    private lateinit var server: StandInServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = StandInServer.start(folder)
        Fetch.init(RuntimeEnvironment.getApplication(), Config())
        InitDataHolder.config = AllPayConfig().apply {
            retrofit = FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)
        }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the start's platform table registers the service
        HLPlatformServiceLoader.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server.stop()
        InitDataHolder.config = null
    }

    private fun call(method: String, arguments: String?): Map<*, *>? {
        var answer: Any? = "no answer"
        FlutterMethodChannelHandler.performAction(activity, activity, "action:/pay/$method",
            hashMapOf<String, Any>().apply { arguments?.let { put("arguments", it) } },
            object : SparrowMethodCallback {
                override fun notImplemented() { answer = "not implemented" }
                override fun onCallback(result: Any?) { answer = result }
                override fun onEmptyCallback() { answer = null }
            })
        val end = System.currentTimeMillis() + 30_000
        while (answer == "no answer") {
            assertTrue("$method answered in time", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return answer as? Map<*, *>
    }

    private fun channels(json: String) = File(folder, "com.alphapay.getPayChannel.json").writeText(json)

    @Test
    fun theChosenChannelComesBackFromTheDialog() {
        channels("""{"code":0,"data":{"clientStyle":"standard","moreChannelTip":"More","channelList":[
            {"channelCode":"wx","payChannel":"WeChat"},{"channelCode":"ali","payChannel":"Alipay","checkFold":true}]}}""")
        val loaded = call("getPreCashierChannelData", """{"amount":"5","scene":"ride"}""")!!
        assertEquals(0, loaded["code"])
        val data = loaded["data"] as Map<*, *>
        assertEquals("wx", (data["selectedChannel"] as Map<*, *>)["channelCode"])

        // the dialog lists WeChat; the "more" footer unfolds Alipay, and tapping it answers it
        var chosen: Map<*, *>? = null
        FlutterMethodChannelHandler.performAction(activity, activity, "action:/pay/showPreCashierDialog",
            hashMapOf<String, Any>("arguments" to Gson().toJson(HashMap<Any?, Any?>(data).apply { put("amount", "5") })),
            object : SparrowMethodCallback {
                override fun notImplemented() {}
                override fun onCallback(result: Any?) { chosen = result as Map<*, *> }
                override fun onEmptyCallback() {}
            })
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.pre_pay_view_rv)
        fun layOut() {
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
        }
        layOut()
        // WeChat and the "more" footer
        assertEquals(2, list.adapter!!.itemCount)
        (list.findViewById<TextView>(R.id.pay_type_more_tv).parent as View).performClick()
        layOut()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(0, chosen!!["code"])
        assertEquals("ali", (chosen!!["data"] as Map<*, *>)["channelCode"])
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun refusedChannelsAndMissingArgumentsAnswerTheirCodes() {
        channels("""{"code":4005,"msg":"closed"}""")
        assertEquals(1001, call("getPreCashierChannelData", """{"amount":"5"}""")!!["code"])
        assertEquals(-1001, call("getPreCashierChannelData", null)!!["code"])
        // a dialog request without channels shows nothing
        assertEquals(-1001, call("showPreCashierDialog", """{"amount":"5"}""")!!["code"])
    }

    @Test
    fun aPayCallWithoutArgumentsAnswersTheInputCode() {
        assertEquals(-1001, call("dopay", null)!!["code"])
    }
}
