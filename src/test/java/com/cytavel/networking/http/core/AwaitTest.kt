package com.cytavel.networking.http.core

import backend.StandInServer
import com.cytavel.networking.utils.JsonFactory
import java.io.File
import java.lang.reflect.Type
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * A gateway call through OkHttp and Retrofit to the stand-in backend, read with await().
 */
@RunWith(RobolectricTestRunner::class)
class AwaitTest {

    @ActionValue("user.info")
    class UserInfoRequest : BaseApiModel() {
        val action = "user.info"
    }

    @ActionValue("user.missing")
    class MissingRequest : BaseApiModel() {
        val action = "user.missing"
    }

    class UserInfo {
        var name: String? = null
    }

    interface UserService {
        @POST("api")
        fun userInfo(@Body request: BaseApiModel): Call<HiResponse<UserInfo>>
    }

    /** JSON both ways, standing in for SignConverter (pending) in this test. */
    private class JsonConverterFactory : Converter.Factory() {
        private val mapper = ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)

        override fun requestBodyConverter(type: Type, p: Array<out Annotation>, m: Array<out Annotation>, r: Retrofit) =
            Converter<Any, RequestBody> { RequestBody.create(MediaType.get("application/json"), JsonFactory.getInstance().toJson(it)) }

        override fun responseBodyConverter(type: Type, a: Array<out Annotation>, r: Retrofit) =
            Converter<ResponseBody, Any> { mapper.readValue<Any>(it.charStream(), mapper.typeFactory.constructType(type)) }
    }

    private lateinit var folder: File
    private lateinit var server: StandInServer
    private lateinit var service: UserService

    @Before
    fun start() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        service = Retrofit.Builder().baseUrl(System.getProperty(StandInServer.PROPERTY)!!)
            .addConverterFactory(JsonConverterFactory()).build().create(UserService::class.java)
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun answerComesFromTheJsonFileNamedAfterTheAction() {
        File(folder, "user.info.json").writeText("""{"code":0,"msg":"ok","data":{"name":"Lin"}}""")
        val response = runBlocking { service.userInfo(UserInfoRequest()).await() }
        assertTrue(response.isSuccess)
        assertEquals("Lin", response.data.name)
    }

    @Test
    fun actionWithoutAnswerIs404AndBecomesALocalFailure() {
        val response = runBlocking { service.userInfo(MissingRequest()).await() }
        assertEquals(-10001, response.code)
        assertTrue(response.isException)
        assertFalse(response.isSuccess)
        assertFalse(response.isApiFailed)
    }
}
