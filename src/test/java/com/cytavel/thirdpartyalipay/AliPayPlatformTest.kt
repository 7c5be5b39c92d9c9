package com.cytavel.thirdpartyalipay

import android.app.Activity
import android.os.Looper
import android.os.Message
import com.cytavel.paycommon.PayPlatform
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.thirdpartyalipay.pay.AliPayHandler
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AliPayPlatformTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theRegisteredAlipayPlatformIsFoundByItsTypeAndKept() {
        // the platform table, as the start fills it
        HLPlatformServiceLoader.initialize(app)

        val platform = HelloThirdPartyPay.getPlatform<String>(app, PayPlatform.ALI_PAY)
        assertTrue(platform is AliPayPlatform)
        assertSame(platform, HelloThirdPartyPay.getPlatform<String>(app, PayPlatform.ALI_PAY))
        assertNull(HelloThirdPartyPay.getPlatform<String>(app, PayPlatform.JD_PAY))
    }

    private fun payResult(status: String?): List<String> {
        val heard = mutableListOf<String>()
        val handler = AliPayHandler(Robolectric.buildActivity(Activity::class.java).setup().get())
        handler.channelResultListener = object : PayChannelResultListener {
            override fun onResult(channelResult: String) {
                heard.add("channel $channelResult")
            }
        }
        handler.listener = object : PayListener<String> {
            override fun onSuccess(result: String) {
                heard.add("success $result")
            }

            override fun onFailed(code: Int, msg: String) {
                heard.add("failed $code $msg")
            }
        }
        handler.sendMessage(Message.obtain().apply {
            what = AliPayHandler.SDK_PAY_FLAG
            obj = mapOf<String?, String?>("resultStatus" to status)
        })
        shadowOf(Looper.getMainLooper()).idle()
        return heard
    }

    @Test
    fun alipayStatusesMapToThePayOutcome() {
        assertEquals(listOf("channel SUCCESS", "success 支付成功"), payResult("9000"))
        assertEquals(listOf("channel 6001", "failed -1001 已取消支付"), payResult("6001"))
        assertEquals(listOf("channel 8000", "failed -1004 支付结果处理中，请勿重复支付，稍后再查询支付结果"), payResult("8000"))
        assertEquals(listOf("channel ", "failed -1001 支付失败，错误码"), payResult(null))
    }
}
