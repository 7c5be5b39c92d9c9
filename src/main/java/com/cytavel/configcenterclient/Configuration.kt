package com.cytavel.configcenterclient

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.configcenterclient.abtest.ConditionMatcher
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.networking.http.core.HiResponse

import java.lang.reflect.Type

import okhttp3.HttpUrl
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * How the config centre runs: the app's Retrofit, the host's condition matchers, the client it
 * reports, whether it logs (debug, which also turns the in-memory caches off) and the gateway url.
 * The system property "cytavel.backend" (the stand-in backend) takes the gateway's host's place.
 */
class Configuration(
    retrofit: Retrofit,
    val conditionMatchers: List<ConditionMatcher>,
    val clientInfo: ClientInfo,
    val debug: Boolean,
    configUrl: String
) {

    val configUrl: String = System.getProperty("cytavel.backend")
        ?.let { it + HttpUrl.get(configUrl).encodedPath().trimStart('/') } ?: configUrl

    /** The app's Retrofit, reading the gateway's untyped answer as HiResponse<Map<String, ModuleItem>>. */
    val retrofit: Retrofit = retrofit.newBuilder().apply {
        converterFactories().add(0, ModuleAnswerConverterFactory())
    }.build()

    private class ModuleAnswerConverterFactory : Converter.Factory() {
        private val gson = Gson()
        private val answerType = object : TypeToken<HiResponse<Map<String, ModuleItem>>>() {}.type

        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>,
                                           retrofit: Retrofit): Converter<ResponseBody, *>? =
            if (type == Any::class.java) Converter<ResponseBody, Any> { body ->
                body.use { gson.fromJson<HiResponse<Map<String, ModuleItem>>>(it.charStream(), answerType) }
            } else null
    }
}
