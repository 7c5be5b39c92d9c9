/*
 * Talks to the hotfix server through a Retrofit service built from the configured server URL.
 * fetchPatchInfo asks synchronously whether a patch exists for a release and returns its data,
 * while uploadHotfixInfo reports a patch event asynchronously. Both requests carry the same app
 * and device fields from HelloHotFix.config.props, plus the platform "Android" and the OS release.
 * The Retrofit instance and service are built lazily on first use, so the config must be set
 * before either call.
 */
package com.cytavel.hotfix.server

import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.req.CheckHotFixReq
import com.cytavel.hotfix.server.req.UpdateHotFixReq
import com.cytavel.hotfix.track.DiTingTrackEvent
import com.cytavel.hotfix.utils.createHttpClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.utils.JsonFactory
import android.os.Build
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object HelloDataRepo {

    private val retrofitLazy = lazy {
        Retrofit.Builder().baseUrl(HelloHotFix.config.serverUrl.trimEnd('/') + "/")
            .client(createHttpClient()).addConverterFactory(GsonConverterFactory.create()).build()
    }

    private val helloApiServiceLazy = lazy { retrofit.create(HelloApiService::class.java) }

    private val retrofit: Retrofit get() = retrofitLazy.value

    private val helloApiService: HelloApiService get() = helloApiServiceLazy.value

    /**
     * execute() blocks the calling thread. Network failures surface as IOException, while HTTP
     * errors are logged and give null.
     */
    @Throws(IOException::class)
    fun fetchPatchInfo(releaseId: String): PatchInfo? {
        val props = HelloHotFix.config.props
        val checkHotFixReq = CheckHotFixReq(props.systemCode, releaseId, props.appVersion, props.imei, "Android", Build.VERSION.RELEASE)
        val response = helloApiService.checkHotFix(checkHotFixReq).execute()
        if (response.isSuccessful) {
            val patch = response.body()
            // A 2xx reply can still carry a failure flag in its body; that case is logged together
            // with the request and also yields null.
            if (patch != null && patch.isSuccess()) {
                ShareTinkerLog.i("Tinker.HelloApiServer", "补丁信息获取成功: ${JsonFactory.getInstance().toJson(patch.data)}")
                return patch.data
            } else {
                ShareTinkerLog.w("Tinker.HelloApiServer", "补丁信息获取失败: request = ${JsonFactory.getInstance().toJson(checkHotFixReq)}\nresponse = $patch")
            }
        } else {
            ShareTinkerLog.w("Tinker.HelloApiServer", "补丁信息Http请求异常, request = ${JsonFactory.getInstance().toJson(checkHotFixReq)}\nresponse = $response")
        }
        return null
    }

    fun uploadHotfixInfo(event: DiTingTrackEvent) {
        val props = HelloHotFix.config.props
        val req = UpdateHotFixReq(
            props.systemCode,
            event.releaseId,
            props.appVersion,
            props.imei,
            "Android",
            Build.VERSION.RELEASE
        )
        req.type = event.status
        req.message = event.message
        // enqueue returns at once. Both callbacks only log the request and its outcome, so the
        // caller gets no result and nothing is retried.
        helloApiService.updateHotFix(req).enqueue(object : Callback<HiResponse<Any>> {
            override fun onResponse(call: Call<HiResponse<Any>>, response: Response<HiResponse<Any>>) {
                ShareTinkerLog.i("Tinker.HelloApiServer", "补丁信息上报结果: request = ${JsonFactory.getInstance().toJson(req)}\nresponse = $response")
            }

            override fun onFailure(call: Call<HiResponse<Any>>, t: Throwable) {
                ShareTinkerLog.w("Tinker.HelloApiServer", "补丁信息上报异常: request = ${JsonFactory.getInstance().toJson(req)}\nerror = $t")
            }
        })
    }
}
