/*
 * Opens the pre-order IM screen for a pool order, converting the order to match info when invoked.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder

class PoolOrderMatchInfoAction(
    private val order: RecommendPoolOrder,
    private val type: Int?,
    private val driverGuid: String?,
    private val hasExcellentDriver: Boolean?,
    private val activity: HitchDriverPreOrderDetailActivity,
) : Function0<Unit> {

    override fun invoke() {
        activity.startPreOrderIm(
            order.formatToMatchInfo(
                type ?: -1,
                driverGuid ?: "",
                hasExcellentDriver ?: false
            )
        )
    }
}
