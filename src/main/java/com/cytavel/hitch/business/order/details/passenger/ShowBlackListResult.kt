/*
 * Reports the outcome of blocking the other party by showing a success toast on the card.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.aac.Resource

/**
 * 拉黑对方
 *   结果处理
 */
internal fun OrderDetailDriverInfoCard.showBlackListResult(result: Resource<Unit>) {
    // Only Success gives feedback; every other state does nothing.
    when (result) {
        is Resource.Success -> {
            showToast(cardView, context.getString(R.string.hitch_black_success))
        }
        else -> {
        }
    }
}
