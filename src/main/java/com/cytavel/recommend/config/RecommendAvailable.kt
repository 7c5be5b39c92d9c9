package com.cytavel.recommend.config

/**
 * Why no recommended spot was available where the map stopped: a type and a code
 * (type 2 with code 2 is an AOI that can't be reached).
 */
data class RecommendAvailable(
    val type: Int,
    val code: Int
)
