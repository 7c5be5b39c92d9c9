/*
 * Handles arrival at the pickup point. When the fragment can supply a location address, it reports
 * arrival with it; when it cannot, it only hides the loading indicator.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

/**
 * 检测到达起点
 */
internal class ArriveStartPlaceCheck(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val paxJourney: DriverPaxJourney,
) {

    suspend fun run() {
        fragment.getLocationAddr()?.let { location ->

            fragment.arriveStartPlace(paxJourney, location)

        } ?: kotlin.run {

            fragment.hideLoading()
        }
    }
}
