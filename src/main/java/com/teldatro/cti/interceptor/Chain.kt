package com.teldatro.cti.interceptor

/**
 * One step of an interceptor chain.
 */
interface Chain<T> {

    /**
     * 过滤之前的初始值
     */
    val input: T

    /**
     * 过滤
     *
     * @return 过滤后的value
     */
    fun proceed(value: T): T
}
