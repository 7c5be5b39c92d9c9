/*
 * Picks the navigation fragment for a NaviMapRequest. createGDFragment gives the GD fragment and
 * createCustomFragment the custom one. Both return the shared VehicleNaviFragment type, so callers
 * can switch between them.
 */
package com.cytavel.mapcommon.ui.navi

import com.cytavel.vehiclemap.component.navi.VehicleNaviCustomFragment
import com.cytavel.vehiclemap.component.navi.VehicleNaviFragment
import com.cytavel.vehiclemap.component.navi.VehicleNaviGDFragment
import com.cytavel.vehiclemap.component.navi.mode.NaviMapRequest

object NaviMapFactory {

    fun createGDFragment(naviMapRequest: NaviMapRequest): VehicleNaviFragment {
        return VehicleNaviGDFragment.newInstance(naviMapRequest)
    }


    fun createCustomFragment(naviMapRequest: NaviMapRequest): VehicleNaviFragment {
        return VehicleNaviCustomFragment.newInstance(naviMapRequest)
    }

}
