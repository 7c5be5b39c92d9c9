package com.cytavel.mapbundle.ubt

import com.cytavel.map.location.HLLocation

/** One failed location of a business scene, with the last fixes known when it failed. */
data class LocationErrorEntity(
    val id: Long = 0L,
    val businessLine: LocationConsumeBusLine = LocationConsumeBusLine.UNKNOWN,
    val scene: String = "",
    val errorCode: String = "",
    val lastLocation: List<HLLocation> = emptyList(),
    val locationType: LocationConsumeType = LocationConsumeType.CONTINUOUS,
    val managerType: LocationManagerType,
    val addTime: Long = System.currentTimeMillis()
)
