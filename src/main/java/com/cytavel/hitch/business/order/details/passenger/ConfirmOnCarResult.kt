/*
 * On success re-fetches the passenger order detail; otherwise toasts the resource's message,
 * unless that message is null or empty.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.aac.Resource

fun handleConfirmOnCarResult(card: OrderDetailMainCard, resource: Resource<Unit>) {
    if (resource is Resource.Success) {
        card.passengerViewModel.refreshOrderDetail()
    } else resource.message?.takeIf { it.isNotEmpty() }?.let { card.ui.showToast(it) }
}
