/*
 * Handles a failed auth-process request: on a weak network, a timeout gets one retry through
 * dispatchRetryCallback, and every other path hides loading and reports failure to onAuthListener.
 * The caller passes the same Ref.IntRef back on the retry, so the count survives across attempts
 * and caps retries at one.
 */
package com.cytavel.facebundle.business.volc

import android.content.Context
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthRequestInfo
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import retrofit2.HttpException
import java.net.SocketTimeoutException

/**
 * authProcess 请求异常的处理：满足条件且超时时重试一次，
 * 否则关闭 loading 并通过 onAuthListener 回调失败。
 */
internal fun handleRetryAuthFailure(
    context: Context,
    ex: Exception,
    retryCount: Ref.IntRef,
    code: Int?,
    requestData: AuthRequestInfo,
    message: String?,
    response: JSONObject?,
    volcRequestData: AuthAppVolcInitResp,
) {
    try {
        val cloudFaceAuth = VolcFaceAuthImpl.instance
        // 仅在超时（HTTP 408 或 SocketTimeoutException）时重试，最多一次
        if (cloudFaceAuth.isWeakNetworkFor(context)) {
            // Because && binds tighter than ||, this matches an HTTP 408 or any
            // SocketTimeoutException.
            if (ex is HttpException && ex.code() == 408 || ex is SocketTimeoutException) {
                if (retryCount.element < 1) {
                    retryCount.element += 1
                    "errorcode:$code--------重试----------"
                    VolcFaceAuthImpl.dispatchRetryCallback(
                        requestData,
                        code,
                        message,
                        response,
                        volcRequestData,
                        context,
                        retryCount
                    )
                    return
                }
            }
        }
        cloudFaceAuth.hideLoading()
        // A count of 1 means the single retry was already used, so the user gets the network hint
        // instead of the raw exception message.
        if (retryCount.element == 1) {
            cloudFaceAuth.onAuthListener?.onAuthFail(
                code?.toString(),
                "网络不给力,请切换网络重试"
            )
        } else {
            cloudFaceAuth.onAuthListener?.onAuthFail(
                code?.toString(),
                "bio.auth.callback/接口异常:" + ex.message
            )
        }
    } catch (e: Throwable) {
        // An error inside the handler only hides loading; no failure callback is sent.
        VolcFaceAuthImpl.instance.hideLoading()
    }
}
