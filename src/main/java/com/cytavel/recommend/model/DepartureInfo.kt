package com.cytavel.recommend.model

/**
 * How far the user is from the chosen departure point (metres), whether that distance is worth a
 * hint, its level and the hint text.
 */
data class DepartureInfo(
    val distance: Float,
    val isExp: Boolean,
    val expLevel: Int
) {
    var expHint: String? = null
}
