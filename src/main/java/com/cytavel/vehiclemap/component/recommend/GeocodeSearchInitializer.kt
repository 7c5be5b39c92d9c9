/*
 * A function object that creates a new VGeocodeSearch from the manager's context on every call.
 */
package com.cytavel.vehiclemap.component.recommend

import com.cytavel.vehiclemap.component.poi.VGeocodeSearch

private class GeocodeSearchInitializer(private val manager: VRecommendSpotManager) : () -> VGeocodeSearch {
    override fun invoke() = VGeocodeSearch(manager.context)
}
