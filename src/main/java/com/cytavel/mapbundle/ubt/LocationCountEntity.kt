package com.cytavel.mapbundle.ubt

/** How many locations one business scene consumed between addTime and lastUpdateTime. */
data class LocationCountEntity(
    val id: Long = 0L,
    val businessLine: LocationConsumeBusLine = LocationConsumeBusLine.UNKNOWN,
    val scene: String = "",
    var count: Double = 0.0,
    var addTime: Long = System.currentTimeMillis(),
    var lastUpdateTime: Long = addTime,
    val locationType: LocationConsumeType = LocationConsumeType.CONTINUOUS,
    val managerType: LocationManagerType
)
