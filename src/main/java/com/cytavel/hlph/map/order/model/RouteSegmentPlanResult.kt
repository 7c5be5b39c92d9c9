package com.cytavel.hlph.map.order.model

/** The driver's route cut at its stops: totals (metres, seconds) and the legs in order. */
data class RouteSegmentPlanResult(
    val totalDistance: Float,
    val totalDuration: Long,
    val segments: List<RouteSegmentResult>
)
