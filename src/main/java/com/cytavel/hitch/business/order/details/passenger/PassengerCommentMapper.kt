package com.cytavel.hitch.business.order.details.passenger

import androidx.arch.core.util.Function

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

/**
 * Maps an order detail to its comment for a LiveData map.
 */
class PassengerCommentMapper : Function<PassengerOrderDetail?, Any> {

    /**
     * Returns null when the detail or its comment is null.
     */
    override fun apply(
        input: PassengerOrderDetail?
    ): Any? = input?.comment
}
