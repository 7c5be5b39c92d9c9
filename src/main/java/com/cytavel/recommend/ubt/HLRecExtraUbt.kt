/*
 * Version and timestamp metadata carried as the extra field of the exposure records.
 */
package com.cytavel.recommend.ubt

data class HLRecExtraUbt(
    val version: String,
    val timestamp: Long
)
