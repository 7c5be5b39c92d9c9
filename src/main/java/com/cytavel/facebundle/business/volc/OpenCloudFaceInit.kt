/*
 * Requests cloud face initialization with the transaction id and provider, then passes the
 * response to its handler on the main thread.
 */
package com.cytavel.facebundle.business.volc

import android.content.Context
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.api.AuthAppVolcInitRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 请求火山初始化接口
 */
internal suspend fun openCloudFaceInit(
    requestData: AuthRequestInfo,
    context: Context
) {
    try {
        val response = AuthRepo.requestVolcInit(
            AuthAppVolcInitRequest(
                requestData.transactionId,
                requestData.provider
            )
        )
        withContext(Dispatchers.Main) {
            handleCloudFaceInitResponse(response, context, requestData, )
        }
    } catch (e: Throwable) {
        // Any Throwable lands here, including one thrown by the response handler. The shared
        // in-progress flag is cleared before the failure is reported on the main thread.
        VolcFaceAuthImpl.authInProgress = false
        withContext(Dispatchers.Main) {
            notifyCloudFaceInitFailure(e, )
        }
    }
}
