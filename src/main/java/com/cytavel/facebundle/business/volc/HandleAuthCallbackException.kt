/*
 * Logs a failed auth-callback request as a FACE_AUTH_SERVER_FAILURE event through
 * VolcFaceAuthImpl.reportAuthEventWithImpl. A SocketTimeoutException gets its own detail text, and
 * every other exception uses a generic one.
 */
package com.cytavel.facebundle.business.volc

import android.content.Context
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.SocketTimeoutException

internal suspend fun handleAuthCallbackException(e: Exception, context: Context, data: AuthRequestInfo) {
    // The report runs on the IO dispatcher, and the caller suspends until it finishes. Neither the
    // listener nor the loading indicator is touched here.
    withContext(Dispatchers.IO) {
        when (e) {
            is SocketTimeoutException -> {
                // detail message is built but not logged
                "e属于SocketTimeoutException。具体信息$e，message:${e.message}"
                VolcFaceAuthImpl.reportAuthEventWithImpl(
                    context,
                    data,
                    AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
                    "SocketTimeoutException超时异常：exception msg is ${e.toString()}",
                )
            }
            else -> {
                VolcFaceAuthImpl.reportAuthEventWithImpl(
                    context,
                    data,
                    AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
                    "bio.auth.callback/接口异常: ${e.toString()}",
                )
            }
        }
    }
}
