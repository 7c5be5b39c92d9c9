package com.cytavel.facebundle.business.volc

import android.content.Context
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.networking.http.core.HiResponse
import org.json.JSONObject

/**
 * Hands one Volc liveness result to the server (bio.auth.process). process() only returns the
 * server's answer; failProcess() also tells the listener, for the path without weak-net retries.
 */
internal class AuthProcessorService(private val context: Context, private val data: AuthRequestInfo) {

    suspend fun process(code: Int?, msg: String?, userinfo: JSONObject?, volcRequestData: AuthAppVolcInitResp): HiResponse<AuthProcessResp> =
        retryAuthProcessService(data, code, msg, userinfo, volcRequestData)

    suspend fun failProcess(code: Int?, msg: String?, userinfo: JSONObject?, volcRequestData: AuthAppVolcInitResp) =
        handleAuthProcessResult(context, data, code, msg, userinfo, volcRequestData)
}
