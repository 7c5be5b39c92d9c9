/*
 * Reports a failed verification to the server with the transaction id and the stored user token.
 * It then fails VolcFaceAuthImpl's listener with the server's code, logs, and sends the failure
 * event.
 */
package com.cytavel.facebundle.business.volc

import android.content.Context

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.api.AuthmationVolcInterrFailequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.publicbundle.logger.Logger

internal class VolcFailureHandler(private val context: Context,private val data: AuthRequestInfo) {

    suspend fun handle() {
        val request = AuthmationVolcInterrFailequest()
        request.transactionId = data.transactionId
        // With no user record or no token, an empty string is sent.
        val token = DBAccessor.getInstance().userDBAccessor?.userToken ?: ""
        request.token = token

        // This suspends; if the request throws, the listener call, the log and the event below are
        // all skipped.
        val resp = AuthRepo.reportVolcFailure(request)

        VolcFaceAuthImpl.onAuthListener?.onAuthFail(
            resp.code.toString(),
            "认证失败请重试"
        )
        Logger.info("火山人脸识别接口调用失败")
        VolcFaceAuthImpl.reportAuthEvent(
            context,
            data,
            AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE
        )
    }
}
