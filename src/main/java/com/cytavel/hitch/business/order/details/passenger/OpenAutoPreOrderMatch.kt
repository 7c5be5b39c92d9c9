/*
 * Hands the order's auto pre-order GUID to the passenger matching manager to start matching.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.content.Context

import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

/**
 * Starts passenger matching for the order's auto pre-order.
 */
internal fun openAutoPreOrderMatch(
    context: Context,
    orderDetail: PassengerOrderDetail
) {
    // A null autoPreOrderGuid is passed on as an empty string, so the manager is still called
    // rather than the call being skipped.
    HitchMatchPaxManager.openPassengerMatch(
        context,
        orderDetail.autoPreOrderGuid ?: ""
    )
}
