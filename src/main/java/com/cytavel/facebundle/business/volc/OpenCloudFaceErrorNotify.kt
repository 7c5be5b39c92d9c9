/*
 * Reports a failed face-service launch under code 100201, appending the throwable's message.
 */
package com.cytavel.facebundle.business.volc

/**
 * 拉起人脸服务异常时通过 onAuthListener 回调 onAuthFail("100201", ...)。
 */
internal fun notifyOpenCloudFaceError(e: Throwable) {
    VolcFaceAuthImpl.instance.onAuthListener?.onAuthFail(
        "100201", e.message + ":认证失败请重试"
    )
}
