/*
 * Turns location-consumption events into recorder entities, one per requesting business, mapping
 * each BusinessType to the recorder's business line. Both recorders return at once while
 * LocationConsumeRecorder.enableRecord is off.
 */
package com.cytavel.map.location.util

import com.cytavel.map.location.HLLocation
import com.cytavel.map.location.HLLocationHandler
import com.cytavel.mapbundle.ubt.LocationConsumeBusLine
import com.cytavel.mapbundle.ubt.LocationConsumeRecorder
import com.cytavel.mapbundle.ubt.LocationConsumeType
import com.cytavel.mapbundle.ubt.LocationCountEntity
import com.cytavel.mapbundle.ubt.LocationErrorEntity
import com.cytavel.mapbundle.ubt.LocationManagerType

/**
 * The when has no else branch, so adding a BusinessType constant stops compilation until it is
 * mapped here.
 */
fun businessLineOf(busType: HLLocationHandler.BusinessType): LocationConsumeBusLine {
    return when (busType) {
        HLLocationHandler.BusinessType.BUS_SCENE_PLATFORM -> LocationConsumeBusLine.PLATFORM
        HLLocationHandler.BusinessType.BUS_SCENE_APP_BASE -> LocationConsumeBusLine.APP_BASE
        HLLocationHandler.BusinessType.BUS_SCENE_BIKE -> LocationConsumeBusLine.BIKE
        HLLocationHandler.BusinessType.BUS_SCENE_ECO -> LocationConsumeBusLine.ECO
        HLLocationHandler.BusinessType.BUS_SCENE_PH_MIDDLE -> LocationConsumeBusLine.PH_MIDDLE
        HLLocationHandler.BusinessType.BUS_SCENE_HITCH -> LocationConsumeBusLine.HITCH
        HLLocationHandler.BusinessType.BUS_SCENE_CONTEXT_AWARE -> LocationConsumeBusLine.CONTEXT_AWARE
    }
}

/**
 * Splits count evenly across the requesters: count 1.0 with 4 infos gives 0.25 each, so the
 * entities still sum to the original count.
 */
internal fun recordCount(
    managerType: LocationManagerType,
    businessInfoList: List<HLLocationHandler.BusinessInfo>,
    count: Double = 1.0,
    locationType: LocationConsumeType = LocationConsumeType.CONTINUOUS
) {
    if (!LocationConsumeRecorder.enableRecord) return
    // An empty list turns into null here, which skips the division by zero and records nothing.
    businessInfoList.takeIf { it.isNotEmpty() }?.run {
        // One timestamp is shared by every entity as both add time and last-update time.
        val time = System.currentTimeMillis()
        val averageCount = count / size
        map {
            LocationCountEntity(0, businessLineOf(it.type), it.scene, count = averageCount, addTime = time, lastUpdateTime = time, locationType = locationType, managerType = managerType)
        }
    }?.also {
        LocationConsumeRecorder.recordCount(it)
    }
}

/**
 * Unlike recordCount, each entity carries the full error and the whole lastLocations list rather
 * than a share of them.
 */
internal fun recordError(
    managerType: LocationManagerType,
    businessInfoList: List<HLLocationHandler.BusinessInfo>,
    lastLocations: List<HLLocation>,
    error: String = "", locationType: LocationConsumeType = LocationConsumeType.CONTINUOUS) {
    if (!LocationConsumeRecorder.enableRecord) return

    val entities: MutableList<LocationErrorEntity> = mutableListOf()
    businessInfoList.map {
        val entity = LocationErrorEntity(0, businessLineOf(it.type), it.scene,
                errorCode = error, lastLocation = lastLocations, locationType = locationType, managerType = managerType)
        entities.add(entity)
    }

    // Called even when businessInfoList is empty, in which case an empty list is passed.
    LocationConsumeRecorder.recordError(entities)
}
