package com.cytavel.facebundle

import android.app.Activity
import android.os.Looper
import android.view.View
import com.cytavel.facebundle.business.volc.VolcFaceAuthImpl
import com.cytavel.facebundle.custom.FaceAuthAct
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.routerprotocol.service.facebundle.FaceBundleManger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FaceAuthTest {

    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val heard = mutableListOf<String>()

    private val listener = object : IFaceAuth.OnAuthListener {
        override fun onBeforeLaunch(controller: IFaceAuth.LaunchController) {
            heard.add("launch")
        }

        override fun onAuthSuccess(data: AuthSuccessData?) {
            heard.add("success ${data?.data}")
        }

        override fun onAuthFail(code: String?, msg: String?) {
            heard.add("fail $code")
        }
    }

    private fun request(provider: String, agreementStatus: Int?): String {
        val agreement = agreementStatus?.let {
            ""","requestData":{"commonInitData":{"authAgreementResponse":{"status":$it,"url":"https://rules.example/face"}}}"""
        } ?: ""
        return """{"provider":"$provider","authMethod":"FACE","transactionId":"tx-1"$agreement}"""
    }

    /** An agreement to authorize opens the consent screen; leaving it cancels the verification. */
    @Test
    fun agreementOpensTheConsentScreenAndItsBackKeyCancels() {
        FaceAuth.startFaceAuth(FaceAuthConfig(host, request(FaceAuthConfig.FACE_AUTH_VOLC_ENGINE, 1)), listener)

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FaceAuthAct::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra(FaceAuthAct.AUTH_TYPE_KEY))
        assertEquals("https://rules.example/face", intent.getStringExtra(FaceAuthAct.DETAILS_URL_KEY))
        val screen = Robolectric.buildActivity(FaceAuthAct::class.java, intent).setup().get()
        assertTrue(heard.isEmpty())

        screen.findViewById<View>(R.id.iv_finish_back).performClick()
        assertEquals(listOf("fail ${FaceAuth.ERROR_CANCEL}"), heard)
        assertTrue(screen.isFinishing)
    }

    /** For an authorize agreement, starting without ticking the box shows the rules instead of the camera. */
    @Test
    fun authorizeAgreementNeedsTheBoxTickedBeforeStarting() {
        FaceAuth.startFaceAuth(FaceAuthConfig(host, request(FaceAuthConfig.FACE_AUTH_VOLC_ENGINE, 1)), listener)
        val screen = Robolectric.buildActivity(FaceAuthAct::class.java, shadowOf(host).nextStartedActivity).setup().get()

        screen.findViewById<View>(R.id.tv_begin_verify).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rl_face_server_rule_tips).visibility)

        screen.findViewById<View>(R.id.tv_disagree_rule).performClick()
        assertEquals(listOf("fail ${FaceAuth.ERROR_CANCEL}"), heard)
    }

    /** A declaration needs no tick, so the consent screen hides the box. */
    @Test
    fun declareAgreementHidesTheBox() {
        FaceAuth.startFaceAuth(FaceAuthConfig(host, request(FaceAuthConfig.FACE_AUTH_VOLC_ENGINE, 2)), listener)
        val screen = Robolectric.buildActivity(FaceAuthAct::class.java, shadowOf(host).nextStartedActivity).setup().get()

        assertEquals(View.GONE, screen.findViewById<View>(R.id.iv_choose).visibility)
    }

    /** Agreed on an introduction page outside the bundle, the router's face bundle service lets the waiting check go on. */
    @Test
    fun theFaceBundleServiceGoesOnWithTheWaitingCheck() {
        FaceAuth.startFaceAuth(FaceAuthConfig(host, request(FaceAuthConfig.FACE_AUTH_VOLC_ENGINE, 1)), listener)
        assertTrue(heard.isEmpty())

        FaceBundleManger.checkFace()
        assertEquals(listOf("launch"), heard)
    }

    /** A Volc auth process that keeps throwing (here on a public key that is no key) ends as a failure after its retries. */
    @Test
    fun anAuthProcessThatKeepsThrowingEndsAsAFailure() {
        VolcFaceAuthImpl.onAuthListener = listener
        val init = AuthAppVolcInitResp().apply { videoPublicKey = "bm90IGEga2V5" }
        val liveness = JSONObject("""{"facelive_info":{"info":{"video":"AAAA"}}}""")
        VolcFaceAuthImpl.showLoadingAndHandleAuth(host, AuthRequestInfo(transactionId = "tx-1"), init, liveness, 0, "ok")

        val end = System.currentTimeMillis() + 30_000
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("fail 0"), heard)
    }
}
