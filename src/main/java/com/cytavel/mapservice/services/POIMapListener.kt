/*
 * Callbacks from the POI map: readiness, a selected POIEntity, and onDismiss2.
 */
package com.cytavel.mapservice.services

import com.cytavel.mapservice.model.POIEntity

interface POIMapListener {
    fun onMapReady()
    fun onPoiSelected(poi: POIEntity)
    fun onDismiss2()
}
