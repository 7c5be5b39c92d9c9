/*
 * Reports a failed init request to the optional shared auth listener.
 */
package com.cytavel.facebundle.business.volc

/**
 * 获取火山初始化接口结果异常
 */
internal fun notifyCloudFaceInitFailure(
    error: Throwable,
) {
    VolcFaceAuthImpl.instance.onAuthListener?.onAuthFail("100203", error.message+":认证失败请重试")
}
