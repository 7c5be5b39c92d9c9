/*
 * Wraps each AuthService call in a suspend function that returns its HiResponse. Agreement, init
 * and process calls go through the platform-type service, while both callback sends use the
 * hitch-type service. The calls differ only in how they wait: a plain await, awaitWithCallback
 * with an optional callback, or awaitWithDialog with a callback and four false flags.
 */
package com.cytavel.facebundle.net.repo

import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthAgreementSubmitResp
import com.cytavel.facebundle.model.AuthAppAntInitResp
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthCallbackData
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.AuthAppAntInitRequest
import com.cytavel.facebundle.model.api.AuthAppVolcInitRequest
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.facebundle.net.AuthNetClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitWithCallback
import com.cytavel.networking.http.core.awaitWithDialog
import com.cytavel.networking.http.core.callback.ApiCallback

object AuthRepo {

    /**
     * 查询协议
     */
    suspend fun fetchAgreement(request: AuthAgreementRequest): HiResponse<AuthAgreementResp> {
        return AuthNetClient.platformAuthService.getAgreement(request).await()
    }

    /**
     * 蚂蚁app初始化
     */
    suspend fun initAntApp(request: AuthAppAntInitRequest): HiResponse<AuthAppAntInitResp> {
        return AuthNetClient.platformAuthService.antAppInit(request).await()
    }

    /**
     * 火山app初始化
     */
    suspend fun initVolcApp(request: AuthAppVolcInitRequest): HiResponse<AuthAppVolcInitResp> {
        return AuthNetClient.platformAuthService.volcAppInit(request).await()
    }

    /**
     * Uses the hitch-type service and hands the optional callback to awaitWithCallback; a null
     * callback is passed through as is.
     */
    suspend fun sendAuthCallback(request: AuthCallbackRequest, callback: ApiCallback? = null): HiResponse<AuthCallbackData> {
        return AuthNetClient.authService.authCallback(request).awaitWithCallback(callback)
    }

    suspend fun processAuth(request: AuthProcessRequest, callback: ApiCallback? = null): HiResponse<AuthProcessResp> {
        // Same endpoint as processAuthSimple, but waits through awaitWithDialog with the caller's
        // callback; the meaning of the four false flags is defined by awaitWithDialog.
        return AuthNetClient.platformAuthService.authProcess(request).awaitWithDialog(callback, false, false, false, false)
    }

    /**
     * A plain await of the same authProcess call, with no callback.
     */
    suspend fun processAuthSimple(request: AuthProcessRequest): HiResponse<AuthProcessResp> {
        return AuthNetClient.platformAuthService.authProcess(request).await()
    }

    /**
     * 提交协议数据
     */
    suspend fun submitAgreement(request: SubmitAgreementRequest): HiResponse<AuthAgreementSubmitResp> {
        return AuthNetClient.platformAuthService.submitAgreement(request).await()
    }

    suspend fun sendAuthCallbackRetry(request: AuthCallbackRequest, callback: ApiCallback? = null): HiResponse<AuthCallbackData> {
        // Same request and service as sendAuthCallback, but it waits through awaitWithDialog with
        // four false flags instead of awaitWithCallback.
        return AuthNetClient.authService.authCallback(request).awaitWithDialog(callback, false, false, false, false)
    }
}
