/*
 * Contract for business plugins that RNNetBizRequestUtil looks up; returning null from
 * doPreRequest keeps the original params.
 */
package com.cytavel.rn.middle.common.net

interface RNNetRequestInterceptor {
    /**
     * 返回当前拦截器负责的业务名，需要与规则配置里的 gateWay 一致
     */
    fun getBizName(): String

    /**
     * 业务方按需修改参数
     */
    fun doPreRequest(request: Map<String, Any?>): Map<String, Any?>?
}
