package com.cytavel.gateway

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import backend.StandInServer
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.networking.http.core.awaitWithCallback
import com.cytavel.networking.http.core.callback.ApiFailedCallback
import com.cytavel.networking.http.core.callback.NotLoginCallback
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Gateway calls the way the app makes them: Fetch set up with a Config, a service from
 * FetchManager, its request signed by SignConverter and sent by CytavelInterceptor to the stand-in
 * backend, whose answer SignConverter decodes into a HiResponse.
 */
@RunWith(RobolectricTestRunner::class)
class FetchManagerTest {

    @ActionValue("user.info")
    class UserInfoRequest : BaseApiModel()

    @ActionValue("user.missing")
    class MissingRequest : BaseApiModel()

    class UserInfo {
        var name: String? = null
    }

    interface UserService {
        @POST(".")
        fun userInfo(@Body request: BaseApiModel): Call<HiResponse<UserInfo>>

        @MustLogin
        @POST(".")
        fun wallet(@Body request: BaseApiModel): Call<HiResponse<UserInfo>>
    }

    class Recorder : NotLoginCallback, ApiFailedCallback, HttpCallListener {
        var notLogin = 0
        var apiFailed = 0
        var answered: Response? = null

        override fun notLoginOrTokenInvalid() {
            notLogin++
        }

        override fun onApiFailed(code: Int, msg: String?) {
            apiFailed++
        }

        override fun onResponse(response: Response, providerUrl: String, apiValue: String?, code: String, msg: String?, cost: Long) {
            answered = response
        }

        override fun onException(request: Request, response: Response?, providerUrl: String, apiValue: String?, cost: Long, exception: Throwable) {}
    }

    private lateinit var folder: File
    private lateinit var server: StandInServer
    private val recorder = Recorder()

    companion object {
        // The gateway's Retrofit, and the Config it signs with, are made once per process.
        private var token = "tk-1"
    }

    @Before
    fun start() {
        token = "tk-1"
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            callListener = recorder
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = "u-1"
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = FetchManagerTest.token
            }
        })
        // The platform client an earlier test cached keeps that test's auth: build it again with this one's.
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun service() = FetchManager.getInstance().createService(BizTypeEnum.PLATFORM.bizType, UserService::class.java)

    /** Runs the call off the main thread, which the callbacks are posted to, and idles that. */
    private fun <T> call(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return runBlocking { result.await() }
    }

    @Test
    fun signedRequestIsAnsweredFromTheActionsFileAndDecoded() {
        File(folder, "user.info.json").writeText("""{"code":0,"msg":"ok","data":{"name":"Lin"}}""")
        val response = call { service().userInfo(UserInfoRequest()).awaitWithCallback(recorder) }
        assertTrue(response.isSuccess)
        assertEquals("Lin", response.data.name)
        val sent = JSONObject((recorder.answered!!.request().body() as RequestBodyProxy).value)
        assertEquals("user.info", sent.getString("action"))
        assertEquals("62", sent.getString("systemCode"))
        assertEquals("tk-1", sent.getString("token"))
        assertEquals("device-1", sent.getString("clientId"))
    }

    @Test
    fun mustLoginCallWithoutTokenIsATokenErrorWithoutTheNetwork() {
        token = ""
        File(folder, "user.info.json").writeText("""{"code":0,"msg":"ok","data":{"name":"Lin"}}""")
        val response = call { service().wallet(UserInfoRequest()).awaitWithCallback(recorder) }
        assertEquals(-10003, response.code)
        assertTrue(response.isTokenError)
        assertEquals("true", recorder.answered!!.header("inner_call"))
        assertEquals(1, recorder.notLogin)
    }

    @Test
    fun actionWithoutAnswerIs404AndALocalFailureNotAnApiFailure() {
        val response = call { service().userInfo(MissingRequest()).awaitWithCallback(recorder) }
        assertEquals(-10001, response.code)
        assertTrue(response.isException)
        assertFalse(response.isSuccess)
        assertEquals(0, recorder.apiFailed)
    }

    @Test
    fun serverFailureReachesTheApiFailedCallback() {
        File(folder, "user.info.json").writeText("""{"code":5001,"msg":"busy"}""")
        val response = call { service().userInfo(UserInfoRequest()).awaitWithCallback(recorder) }
        assertTrue(response.isApiFailed)
        assertEquals(1, recorder.apiFailed)
        assertEquals(0, recorder.notLogin)
    }

    @Test
    fun withCryptoTheBodyIsEncryptedAndWithoutKeysTheCallFailsLocally() {
        File(folder, "user.info.json").writeText("""{"code":0,"msg":"ok","data":{"name":"Lin"}}""")
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply { metricsEnabled = true })
        val service = FetchManager.getInstance().getOrCreateRetrofit("crypto-test").create(UserService::class.java)
        // The stand-in can't read the action of the encrypted body, so it answers 404.
        val response = call { service.userInfo(UserInfoRequest()).awaitWithCallback(recorder) }
        assertEquals(-10001, response.code)
        assertTrue(response.isException)
    }
}
