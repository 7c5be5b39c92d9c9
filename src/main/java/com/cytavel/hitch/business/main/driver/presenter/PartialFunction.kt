package com.cytavel.hitch.business.main.driver.presenter

/**
 * 部分函数 (偏函数) 扩展。只对特定范围内的对象有映射关系，不在映射范围内的对象返回空字符串
 */

class PartialFunction<P>(
    val match: (P) -> Boolean,
    val handler: (P) -> String
) : (P) -> String {

    override operator fun invoke(p1: P): String {
        // For unmatched input the handler is never called, and the result is "".
        return if (match(p1)) handler(p1) else ""
    }

    fun matches(v: P): Boolean {
        return match(v)
    }

    /** The handler's result for matched input, else null. */
    fun applyIfMatch(p1: P): String? = if (match(p1)) handler(p1) else null
}
