/*
 * Returns a new, empty string hash set on every invocation.
 */
package com.cytavel.hitch.business.match.presenter

/**
 * 订单项曝光缓存集合初始化
 * */
internal object OrderItemExposeMapInitializer : () -> HashSet<String> {
    override fun invoke(): HashSet<String> = HashSet()
}
