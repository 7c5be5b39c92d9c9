/*
 * Forwards guid, with null as empty, to requestOrderDetail with both flags true.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

internal suspend fun HitchOrderDetailPassengerViewModel.requestOrderDetail(time: Long, guid: String?) {
    requestOrderDetail(guid.orEmpty(), true, true)
}
