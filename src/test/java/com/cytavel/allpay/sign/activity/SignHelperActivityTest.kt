package com.cytavel.allpay.sign.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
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

    /** The balance module opens the sign page, then its receiver hears the page's success broadcast once. */
    @Test
    fun balanceSignOpensTheSignPageAndSucceedsOnItsBroadcast() {
        val activity = sign("BALANCE", "https://pay.example/balance/sign")

        val page = shadowOf(activity).nextStartedActivity
        assertEquals(PaySchemeWebActivity::class.java.name, page.component!!.className)
        assertEquals("https://pay.example/balance/sign", page.getStringExtra("url"))
        assertTrue(heard.isEmpty())

        val success = Intent("com.cytavel.pay.balance.sign.success")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(success)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(success)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("success"), heard)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unsupportedChannelFailsOnceAndFinishes() {
        val activity = sign("NO_SUCH_CHANNEL", "")

        assertEquals(listOf("fail -1 签约失败", "result -1"), heard)
        assertTrue(activity.isFinishing)
    }

    /** A page that ended one sign and goes away late leaves the callbacks of the next sign in place. */
    @Test
    fun theEndedPageGoingAwayLaterKeepsTheNextSignsCallbacks() {
        SignHelperActivity.start(host, "NO_SUCH_CHANNEL", "", "{}", object : SignHelperActivity.CallBack {
            override fun onSuccess() {}

            override fun onFail(code: Int, msg: String) {}
        })
        val ended = Robolectric.buildActivity(SignHelperActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        assertTrue(ended.get().isFinishing)
        val activity = sign("BALANCE", "https://pay.example/balance/sign")

        ended.destroy()
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("com.cytavel.pay.balance.sign.success"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("success"), heard)
    }
}
