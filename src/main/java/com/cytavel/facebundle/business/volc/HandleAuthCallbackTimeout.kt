/*
 * Ends an auth callback that ran out of time: it hides the loading indicator, sends the listener a
 * fixed failure code and retry text, then logs a server-failure event.
 */
package com.cytavel.facebundle.business.volc

import android.content.Context
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues

internal fun handleAuthCallbackTimeout(context: Context, data: AuthRequestInfo) {
    VolcFaceAuthImpl.hideLoading()
    VolcFaceAuthImpl.onAuthListener?.onAuthFail(
        "超时",
        "网络不给力,请切换网络重试"
    )
    VolcFaceAuthImpl.reportAuthEventWithImpl(
        context,
        data,
        AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
        "网络库请求认证回调信息超过20s,结束本次请求"
    )
}
