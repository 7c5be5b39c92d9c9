package com.cytavel.swipecaptchaimpl

import android.graphics.Bitmap
import android.os.Looper
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import backend.StandInServer
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The slide captcha against the stand-in backend, through the gateway's slidecaptcha host.
 */
@RunWith(RobolectricTestRunner::class)
class SwipeCaptchaHelperTest {

    private lateinit var folder: File
    private lateinit var server: StandInServer
    private val sent = mutableListOf<JSONObject>()
    private val heard = mutableListOf<String>()
    private val coroutine = CoroutineSupport()
    private lateinit var activity: FragmentActivity

    @Before
    fun start() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            callListener = object : HttpCallListener {
                override fun onResponse(response: Response, providerUrl: String, apiValue: String?, code: String, msg: String?, cost: Long) {
                    sent.add(JSONObject((response.request().body() as RequestBodyProxy).value))
                }

                override fun onException(request: Request, response: Response?, providerUrl: String, apiValue: String?, cost: Long, exception: Throwable) {}
            }
        })
        // as NetTask hands it the gateway's platform Retrofit at start
        SwipeCaptchaNetClient.init(FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType))
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        coroutine.cancel()
        server.stop()
    }

    private fun png(): String {
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    private fun idleUntil(count: Int) {
        val deadline = System.currentTimeMillis() + 30_000
        while (heard.size < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun aPuzzleIsFetchedAndItsSlideCheckedWithItsChallenge() {
        File(folder, "slidecaptcha.captcha.get.json").writeText(
            """{"code":0,"data":{"bg":"${png()}","slice":"${png()}","offsetY":37,"challenge":"ch-1"}}""")
        File(folder, "user.account.sendCodeV3.json").writeText("""{"code":0,"msg":"ok","data":{"success":1}}""")

        SwipeCaptchaHelper.getSwipeCaptcha(activity, coroutine, "13800000000", "hash", { _, _, y -> heard.add("puzzle $y") },
            { code, msg -> heard.add("failed $code $msg") })
        idleUntil(1)
        SwipeCaptchaHelper.checkSwipeCaptcha(activity, coroutine, "13800000000", "hash", 142, { heard.add("passed") },
            { code, msg -> heard.add("failed $code $msg") })
        idleUntil(2)

        assertEquals(listOf("puzzle 37", "passed"), heard)
        assertEquals("slidecaptcha.captcha.get", sent[0].getString("action"))
        val check = sent[1]
        assertEquals("142", check.getString("track"))
        assertEquals("ch-1", check.getString("challenge"))
        assertEquals(32, check.getString("sid").length)
    }

    @Test
    fun aWrongSlideIs2003AndTheRiskSessionStaysTheSame() {
        File(folder, "user.account.sendCodeV3.json").writeText("""{"code":0,"msg":"try again","data":{"success":0}}""")
        val onFailed = { code: Int?, msg: String? -> heard.add("failed $code $msg"); Unit }

        SwipeCaptchaHelper.checkSwipeCaptcha(activity, coroutine, null, null, 10, { heard.add("passed") }, onFailed)
        idleUntil(1)
        SwipeCaptchaHelper.checkSwipeCaptcha(activity, coroutine, null, null, 11, { heard.add("passed") }, onFailed)
        idleUntil(2)

        assertEquals(listOf("failed 2003 try again", "failed 2003 try again"), heard)
        assertEquals(sent[0].getString("sid"), sent[1].getString("sid"))
    }
}
