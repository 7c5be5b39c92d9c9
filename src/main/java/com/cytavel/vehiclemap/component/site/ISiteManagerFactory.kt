/*
 * Builds an ISiteManager from a map delegate, route points and the location, on, off and end POIs.
 * One overload takes a single path; the other takes a list of paths and an optional headUri.
 */
package com.cytavel.vehiclemap.component.site

import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi

interface ISiteManagerFactory {

    fun buildDriverSiteManager(
        mapDelegate: IVehicleMapDelegate,
        routePathList: List<VehicleLatLng>,
        locationPoi: VehiclePoi,
        onPoi: VehiclePoi,
        offPoi: VehiclePoi,
        endPoi: VehiclePoi
    ): ISiteManager


    fun buildDriverSiteManager(
        mapDelegate: IVehicleMapDelegate,
        fullRoutePathList: List<List<VehicleLatLng>>,
        locationPoi: VehiclePoi,
        onPoi: VehiclePoi,
        offPoi: VehiclePoi,
        endPoi: VehiclePoi,
        headUri: String? = null
    ): ISiteManager

}
