package com.cytavel.allpay

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.StandInServer
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The pay SDK's entry: the cashier it shows, and how sign and freeze answers map to results. */
@RunWith(RobolectricTestRunner::class)
class HelloAllPayTest {
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private lateinit var activity: Activity
    private val heard = mutableListOf<String>()

    private val signListener = object : OnSignResultListener {
        override fun onSuccess() {
            heard.add("success")
        }

        override fun onFail(code: Int, msg: String) {
            heard.add("fail $code $msg")
        }
    }

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        Fetch.init(RuntimeEnvironment.getApplication(), Config())
        HelloAllPay.init(RuntimeEnvironment.getApplication(), AllPayConfig().apply {
            retrofit = FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)
        })
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
        InitDataHolder.config = null
    }

    private fun waitForAnswer(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }

    @Test
    fun cashierShowsTheAmountAndEndsCancelledWhenClosed() {
        val model = AllPayCoreModel("bike", "ride", "12.50", listOf(OrderInfoBean("12.50", "g1"))).apply { title = "Ride fare" }
        HelloAllPay.createAllPay(activity, model, object : AggregateResultListener {
            override fun onSuccess() {
                heard.add("paid")
            }

            override fun onFail(code: Int, msg: String) {
                heard.add("fail $code $msg")
            }
        })
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals("Ride fare", dialog.findViewById<TextView>(R.id.tv_cashier_title).text.toString())
        assertEquals("¥12.50", dialog.findViewById<TextView>(R.id.tv_cashier_amount).text.toString())

        dialog.findViewById<View>(R.id.iv_cashier_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("fail -2 用户取消支付"), heard)
    }

    /** The freeze server's 8001 means the amount is already frozen; other codes fail, an empty message as "签约失败". */
    @Test
    fun freezeAnswersMapToSuccessOrFailure() {
        val freeze = File(folder, "alphapay.preauth.freeze.json")
        val model = FreezeModel().apply { freezeOrderVoucherNo = "v1"; freezeAmount = "99"; channelCode = "ALIPAY" }

        freeze.writeText("""{"code":8001,"msg":"frozen"}""")
        HelloAllPay.startFreezeSign(activity, model, signListener)
        waitForAnswer { heard.isNotEmpty() }
        assertEquals(listOf("success"), heard)

        heard.clear()
        freeze.writeText("""{"code":500,"msg":""}""")
        HelloAllPay.startFreezeSign(activity, model, signListener)
        waitForAnswer { heard.isNotEmpty() }
        assertEquals(listOf("fail 500 签约失败"), heard)
    }

    @Test
    fun balanceSignByActionOpensTheSignPageTheServerGives() {
        File(folder, "com.alphapay.authSignApply.json").writeText("""{"code":0,"msg":"ok","data":"https://pay.example/balance/sign"}""")
        HelloAllPay.signByAction(activity, "wallet", signListener)
        var started: android.content.Intent? = null
        waitForAnswer { started = shadowOf(activity).nextStartedActivity; started != null }

        assertEquals(SignHelperActivity::class.java.name, started!!.component!!.className)
        assertEquals("BALANCE", started!!.getStringExtra("channel"))
        assertEquals("https://pay.example/balance/sign", started!!.getStringExtra("chargeInfo"))
    }
}
