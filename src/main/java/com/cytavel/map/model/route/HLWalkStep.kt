/*
 * A walk step: integer distance and duration, both zero by default, plus its points as one string.
 */
package com.cytavel.map.model.route

data class HLWalkStep(
    var distance: Int = 0,
    var duration: Int = 0,
    var polyline: String = ""
)
