package com.cytavel.userbundle.business.zmsign

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.cytavel.userbundle.RecordedBackend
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
import java.io.File

/**
 * The password-free signing page, opened the way launchSign opens it, asks the backend for the
 * sign url and hands it to Alipay; Alipay's way back, cytavel://sign.cytavel.com, reaches the page
 * through the manifest and tells the caller how the signing went.
 */
@RunWith(RobolectricTestRunner::class)
class SignActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend
    private val results = mutableListOf<String>()
    private val callback = object : SignActivity.Callback {
        override fun onSuccess() {
            results += "success"
        }

        override fun onFailure(type: SignActivity.Callback.FailureType?) {
            results += "failure:$type"
        }
    }

    @Before
    fun setUp() {
        backend = RecordedBackend("42", "tok-1")
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun launchSign(isSign: Boolean): SignActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        SignActivity.launchSign(from, isSign, "RIDE_CARD", callback)
        return Robolectric.buildActivity(SignActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    @Test
    fun signingOpensAlipayWithTheBackendsSignUrl() {
        File(backend.folder, "user.ali.nopwdpay.sign.json").writeText("""{"code":0,"msg":"ok","data":"https://sign.example/agree?id=7"}""")
        val page = launchSign(true)
        backend.idleUntil { page.isFinishing }

        val request = backend.sent.getValue("user.ali.nopwdpay.sign")
        assertEquals("RIDE_CARD", request.getString("sceneType"))
        assertEquals("cytavel://sign.cytavel.com/sign", request.getString("aliPayReturnUrl"))
        val alipay = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, alipay.action)
        assertTrue(alipay.dataString!!.contains(Uri.encode("https://sign.example/agree?id=7")))
    }

    @Test
    fun aFailedUnsignTellsTheCallerItWasTheServer() {
        File(backend.folder, "user.ali.nopwdpay.unsign.json").writeText("""{"code":500,"msg":"busy","data":null}""")
        val page = launchSign(false)
        backend.idleUntil { page.isFinishing }

        assertEquals("RIDE_CARD", backend.sent.getValue("user.ali.nopwdpay.unsign").getString("sceneType"))
        assertEquals(listOf("failure:SERVER"), results)
    }

    @Test
    fun alipaysWayBackReportsSignedOnlyForANormalAgreement() {
        SignActivity.callback = callback
        fun back(query: String): SignActivity {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("cytavel://sign.cytavel.com/sign?$query"))
            assertEquals(SignActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
            return Robolectric.buildActivity(SignActivity::class.java, intent).setup().get()
        }

        assertTrue(back("status=NORMAL&code=10000").isFinishing)
        assertTrue(back("status=UNSIGN&code=10000").isFinishing)
        assertEquals(listOf("success", "failure:ALI_PAY"), results)
    }
}
