package com.cytavel.hello_cache

/**
 * The answer of the "cache" Sparrow service to the Flutter hello_cache plug-in: a result code
 * (HelloCacheResultCode ordinal), a message and the outcome, sent as a list in that order.
 */
data class HelloCacheResult(
    val code: Int = 0,
    val message: String = "",
    val isSuccess: Boolean = false,
) {
    fun toList(): List<Any?> = listOf(code, message, isSuccess)
}
