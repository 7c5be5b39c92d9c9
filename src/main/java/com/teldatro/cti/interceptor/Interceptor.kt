package com.teldatro.cti.interceptor

/**
 * 责任链模式
 */
interface Interceptor<T> {
    /**
     * 拦截
     *
     * @return 需要过滤的数据
     */
    fun intercept(chain: Chain<T>): T
}
