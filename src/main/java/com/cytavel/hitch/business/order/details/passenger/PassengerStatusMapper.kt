package com.cytavel.hitch.business.order.details.passenger

import androidx.arch.core.util.Function

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

/**
 * Maps an order detail to its status for a LiveData map.
 */
class PassengerStatusMapper : Function<PassengerOrderDetail?, Int> {

    /**
     * Returns null when the detail is null, despite the Int type.
     */
    override fun apply(
        input: PassengerOrderDetail?
    ): Int? = input?.status
}
