/*
 * Asks the remote A/B service which experiment version applies, through one suspend call and two
 * callback calls. Each call reads the clock once and signs the caller's fields with that
 * timestamp. It then builds a Request, syncs its version fields and sends it through an AbService
 * built once per instance for the chosen environment. The lambda overload only adapts to OnResult
 * and delegates.
 */
package com.cytavel.middlemoped.absdk

import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.NetworkingProvider
import com.cytavel.networking.http.core.await
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GalileoAbSDK @JvmOverloads constructor(envTag: String) {

    private val service = Fetch.getRetrofit(object : NetworkingProvider {
        // Unlisted tags such as "dev" resolve to the "pro" URL; the !! holds as long as Config
        // keeps a "pro" entry.
        override fun url(): String = Config.baseUrls[envTag] ?: Config.baseUrls["pro"]!!

        override fun onTestFailed() {}
    }).create(AbService::class.java)

    /**
     * 获取实验结果
     */
    @JvmSynthetic
    suspend fun getAbTestResult(param: AbRequest): AbResult? {
        // JvmSynthetic hides this suspend overload from Java, leaving Java callers the callback
        // overloads. One timestamp read feeds both the signature and the request, so they agree.
        val timestamp = System.currentTimeMillis()
        // The order must match Request.sign: e.g. a, e, k, d and 1000 give
        // "appId=a&experimentId=e&key=k&defaultVersionId=d&timestamp=1000&salt=" followed by the
        // fixed salt.
        val sign =
            MD5Utils.md5("appId=${param.appId}&experimentId=${param.experimentId}&key=${param.key}" +
                "&defaultVersionId=${param.defaultVersionId}&timestamp=$timestamp&salt=SIGN_SALT_PLACEHOLDER")
        val request = Request(
            appId = param.appId,
            experimentId = param.experimentId,
            key = param.key,
            defaultVersionId = param.defaultVersionId,
            timestamp = timestamp,
            sign = sign,
            args = param.args,
            metricsInfo = param.metricsInfo?.values,
        )
        // Copies the base model's version into abVersion; the setVersion override keeps them
        // matched afterwards.
        request.abVersion = request.version
        request.set__sysTag("soa")
        val call = service.fetchAbResult(request)
        val response = await(call)
        // Success is judged by the envelope's own flag; anything else yields null.
        if (response.isSuccess) {
            return response.data
        }
        return null

    }

    /**
     * 获取实验结果
     */
    fun getAbTestResult(request: AbRequest, onResult: OnResult) {
        val timestamp = System.currentTimeMillis()
        val sign =
            MD5Utils.md5(
                "appId=${request.appId}&experimentId=${request.experimentId}&key=${request.key}" +
                    "&defaultVersionId=${request.defaultVersionId}&timestamp=$timestamp&salt=SIGN_SALT_PLACEHOLDER"
            )
        val apiRequest = Request(
            appId = request.appId,
            experimentId = request.experimentId,
            key = request.key,
            defaultVersionId = request.defaultVersionId,
            timestamp = timestamp,
            sign = sign,
            args = request.args,
            metricsInfo = request.metricsInfo?.values
        )
        apiRequest.abVersion = apiRequest.version
        apiRequest.set__sysTag("soa")
        service.fetchAbResult(apiRequest).enqueue(object :
            Callback<HiResponse<AbResult>> {
            override fun onResponse(
                call: Call<HiResponse<AbResult>>,
                response: Response<HiResponse<AbResult>>
            ) {
                var result: AbResult? = null
                // Only the HTTP status is checked here; a missing body or data also gives null.
                if (response.isSuccessful) {
                    result = response.body()?.data
                }
                onResult.onResult(result)
            }

            override fun onFailure(call: Call<HiResponse<AbResult>>, t: Throwable) {
                // Network and conversion failures are reported as null.
                onResult.onResult(null)
            }
        })
    }

    /**
     * 获取实验结果
     */
    fun getAbTestResult(request: AbRequest, onResult: (AbResult?) -> Unit) {
        getAbTestResult(request, object : OnResult {
            override fun onResult(result: AbResult?) {
                onResult.invoke(result)
            }
        })
    }

}
