/*
 * Contract for showing trip site markers, framing the camera on the start or end points, and
 * removing markers.
 */
package com.cytavel.vehiclemap.component.site

import com.cytavel.vehiclemap.component.map.IVehicleMap

interface ISiteManager {
    suspend fun drawSiteRoute()


    fun zoomToStart(padding: IVehicleMap.Padding)

    fun zoomToEnd(padding: IVehicleMap.Padding)


    fun clear()
}
