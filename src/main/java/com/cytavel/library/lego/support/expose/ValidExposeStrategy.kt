package com.cytavel.library.lego.support.expose

/**
 * When an item counts as validly exposed: the point at [fraction] of its height lies inside the
 * list, less [topOffset] and [bottomOffset] (covered by bars).
 */
class ValidExposeStrategy(
    val topOffset: Int = 0,
    val bottomOffset: Int = 0,
    val fraction: Float = 0.5f
)
