/*
 * Pairs a stored response string with the epoch-millisecond time it was saved.
 */
package com.cytavel.h5offline.prerequest

data class CacheValue(val lastModified: Long?, val data: String?) {
    constructor() : this(null, null)
}
