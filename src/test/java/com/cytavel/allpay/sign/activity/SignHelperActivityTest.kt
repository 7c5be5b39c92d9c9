package com.cytavel.allpay.sign.activity

import android.app.Activity
import android.content.Intent
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.module.listener.SignModuleResultCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignHelperActivityTest {

    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val heard = mutableListOf<String>()

    /** Starts a sign the way SignContractManager does, and opens the helper screen it asks for. */
    private fun sign(channel: String, chargeInfo: String): SignHelperActivity {
        SignHelperActivity.start(host, channel, chargeInfo, "{}", object : SignHelperActivity.CallBack {
            override fun onSuccess() {
                heard.add("success")
            }

            override fun onFail(code: Int, msg: String) {
                heard.add("fail $code $msg")
            }
        }, object : SignModuleResultCallback {
            override fun onResult(result: SignResultCommonBean) {
                heard.add("result ${result.errorCode}")
            }
        })
        val intent: Intent = shadowOf(host).nextStartedActivity
        assertEquals(SignHelperActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SignHelperActivity::class.java, intent).setup().get()
    }

    @Test
    fun balanceSignOpensTheSignPageWithTheChargeInfo() {
        val activity = sign("BALANCE", "https://pay.example/balance/sign")

        val page = shadowOf(activity).nextStartedActivity
        assertEquals(PaySchemeWebActivity::class.java.name, page.component!!.className)
        assertEquals("https://pay.example/balance/sign", page.getStringExtra("url"))
        assertTrue(heard.isEmpty())
    }

    @Test
    fun unsupportedChannelFailsOnceAndFinishes() {
        val activity = sign("NO_SUCH_CHANNEL", "")

        assertEquals(listOf("fail -1 签约失败", "result -1"), heard)
        assertTrue(activity.isFinishing)
    }
}
