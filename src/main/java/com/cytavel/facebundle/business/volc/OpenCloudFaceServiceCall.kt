/*
 * Starts the face-service flow from the init response. Missing data or an unsuccessful response
 * ends the attempt, and valid data goes on to prepareSignAccessKey. Both failure paths clear the
 * in-progress flag and report onAuthFail.
 */
package com.cytavel.facebundle.business.volc

import android.content.Context
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 火山 OpenCloudFaceService 拉起入口：校验初始化结果后调用 prepareSignAccessKey，
 * 数据为空、请求失败或异常时通过 onAuthListener 回调。
 */
internal suspend fun openCloudFaceServiceCall(
    authAppVolcInitService: HiResponse<AuthAppVolcInitResp>,
    context: Context,
    requestData: AuthRequestInfo,
) {
    try {
        val resp = authAppVolcInitService.data
        if (resp == null || !authAppVolcInitService.isSuccess) {
            VolcFaceAuthImpl.instance.onAuthListener?.onAuthFail(
                "",
                "非法请求:volcRequestData is null,"
            )
            // Clearing the flag lets a later attempt start after this rejection.
            VolcFaceAuthImpl.setAuthInProgress(false)
            return
        } else {
            VolcFaceAuthImpl.prepareSignAccessKey(
                VolcFaceAuthImpl.instance,
                context,
                resp,
                requestData
            )
        }
    } catch (e: Throwable) {
        // Errors thrown inside prepareSignAccessKey also land here and are reported under code
        // 100200. A null message shows as the text null.
        VolcFaceAuthImpl.setAuthInProgress(false)
        // 切换到主线程回调失败
        withContext(Dispatchers.Main) {
            VolcFaceAuthImpl.instance.onAuthListener?.onAuthFail(
                "100200", e.message + ":认证失败请重试"
            )
        }

    }
}
