package com.cytavel.networking.http.core.cache

/**
 * Request tag naming the body fields that go into a cached request's key (see OKHttpPostHelper):
 * the fields in keys, the fields whose names match regexs; ignore keeps only url and action.
 */
class CacheKey @JvmOverloads constructor(
    private val keys: Array<String>? = null,
    private val regexs: Array<String>? = null,
    private val ignore: Boolean = false
) {
    fun keys(): Array<String>? = keys
    fun regexs(): Array<String>? = regexs
    fun ignore(): Boolean = ignore
}
