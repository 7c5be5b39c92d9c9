/*
 * Reacts to the pre-boarding confirmation result. A success with code 10 and popBoolean true opens
 * the confirm-on-car dialog, any other success refreshes the order detail, an error shows a toast,
 * and other states do nothing.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.details.model.entity.PaxPreConfirmGetOnCarBean
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.aac.Resource

internal suspend fun OrderDetailMainCard.handlePreGetOnCarResult(
        resource: Resource<PaxPreConfirmGetOnCarBean>
) {
    when (resource) {
        is Resource.Success -> {
            if (resource.code == 10 && resource.data?.popBoolean == true) {
                // The non-null assertion holds because popBoolean == true above implies data is
                // non-null.
                showConfirmOnCarDialog(resource.data!!)
            } else {
                passengerViewModel.refreshOrderDetail()
            }
        }
        is Resource.Error -> showToast(activity, resource.message)
        else -> {}
    }
}
