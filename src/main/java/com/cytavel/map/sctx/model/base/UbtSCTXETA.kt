/*
 * Immutable string values for time, distance, coordinates and driver time, each defaulting to
 * empty.
 */
package com.cytavel.map.sctx.model.base

data class UbtSCTXETA(
    val timeInfo: String = "",
    val distanceInfo: String = "",
    val coord: String = "",
    val dri_time: String = ""
)
