/*
 * Sorts an order detail's passenger journeys, labels the first three as routes A, B and C, and
 * pairs the list with the peer detail info.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.arch.core.util.Function
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

class PaxJourneyRouteMapper : Function<DriverOrderDetail?, Pair<List<DriverPaxJourney>?, DriverOrderDetail.PeerDetailInfo?>> {
    override fun apply(orderDetail: DriverOrderDetail?): Pair<List<DriverPaxJourney>?, DriverOrderDetail.PeerDetailInfo?> {
        // The sorted copy holds the same journey objects, so the tags are written onto shared
        // items. Lists shorter than three tag only the items present, and a null detail gives a
        // null-to-null pair.
        val paxJourneys = orderDetail?.paxJourneys
            ?.sortedWith(PassengerJourneyComparator())?.also {
            it.getOrNull(0)?.routeTag = "A"
            it.getOrNull(1)?.routeTag = "B"
            it.getOrNull(2)?.routeTag = "C"
        }
        return paxJourneys to orderDetail?.peerDetailInfo
    }
}
