/*
 * Finds business interceptors through ServiceLoader once, keyed by getBizName. The interceptor
 * whose name matches a gateway can then rewrite that request's params.
 */
package com.cytavel.rn.middle.common.net

import com.sankuai.waimai.router.service.ServiceLoader

object RNNetBizRequestUtil {

    /**
     * bizName -> 业务拦截器 映射，只在首次访问时收集一遍。
     */
    val bizRequestInterceptors: Map<String, RNNetRequestInterceptor> by lazy {
        // Any failure while loading yields an empty map. When two interceptors share a biz name,
        // the one loaded last wins.
        runCatching {
            (ServiceLoader.load(RNNetRequestInterceptor::class.java)?.getAll<RNNetRequestInterceptor>()?.toList() ?: emptyList())
                .associateBy { it.getBizName() }
        }.getOrDefault(emptyMap())
    }

    /**
     * 根据业务名找到对应拦截器，并执行 doPreRequest 返回最终参数。
     */
    fun applyPreRequest(
        rawRequest: Map<String, Any?>,
        biz: String
    ): Map<String, Any?> {
        val interceptor = bizRequestInterceptors[biz]
        // With no interceptor, or one that returns null, the raw params pass through unchanged.
        return interceptor?.doPreRequest(rawRequest) ?: rawRequest
    }
}
