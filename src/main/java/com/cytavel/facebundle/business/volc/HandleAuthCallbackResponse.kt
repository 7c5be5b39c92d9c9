/*
 * Turns a finished auth-callback response into the final outcome. The loading indicator is hidden
 * first, then success or failure goes both to VolcFaceAuthImpl.onAuthListener and to the event
 * report.
 */
package com.cytavel.facebundle.business.volc

import android.content.Context
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.logger.Logger

internal fun handleAuthCallbackResponse(context: Context, data: AuthRequestInfo, response: HiResponse<AuthProcessResp>, code: Int?) {
    VolcFaceAuthImpl.hideLoading()
    // Success needs a successful response and an authStatus of exactly 1, so null data or a status
    // such as 0 falls into the failure branch.
    if (response.isSuccess && response.data?.authStatus == 1) {
        Logger.log("火山调用成功")
        VolcFaceAuthImpl.onAuthListener?.onAuthSuccess(null)
        VolcFaceAuthImpl.reportAuthEvent(
            context,
            data,
            AuthPageUbtLogValues.FACE_AUTH_SERVER_SUCCESS,
        )
    } else {
        // failure message is built but not logged
        "authProcessService.code认证失败code${response.code}authProcessService.msg${response.msg}"
        VolcFaceAuthImpl.onAuthListener?.onAuthFail(
            response.code.toString(),
            "认证失败请重试"
        )
        // The reported detail is the caller's code, not response.code, so a null code is reported
        // as the text "null".
        VolcFaceAuthImpl.reportAuthEventWithImpl(
            context,
            data,
            AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
            "$code",
        )
    }
}
