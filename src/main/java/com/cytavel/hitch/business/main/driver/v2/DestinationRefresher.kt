/*
 * Passes the destinations held in a destination-filter info object to the city filter content view
 * of the fragment.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestinationInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterCityContentView

internal class DestinationRefresher(
    private val fragment: HitchDriverAuthSuccessFragmentV2,
    private val info: HitchFilterDestinationInfo
) {

    /**
     * Only info.destinations is read. If the fragment has no view or the content view isn't found,
     * nothing happens.
     */
    suspend fun refresh() {
        fragment.view?.findViewById<HitchDriverFilterCityContentView>(R.id.hcCityFilterContent)
            ?.refreshDestination(info.destinations)
    }
}
