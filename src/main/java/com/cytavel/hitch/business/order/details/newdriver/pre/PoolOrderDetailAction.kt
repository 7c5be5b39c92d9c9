/*
 * When invoked, turns a recommended pool order into match info and hands it to the activity's
 * match handling.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder

internal class PoolOrderDetailAction(
    private val order: RecommendPoolOrder,
    private val type: Int?, private val driverGuid: String?,
    private val activity: HitchDriverPreOrderDetailActivity
) : () -> Unit {
    override fun invoke() {
        // A null type becomes -1 and a null driver guid becomes an empty string before the
        // conversion.
        val matchInfo: MatchDriverInfo? = order.formatToMatchInfo(type ?: -1, driverGuid ?: "", false)
        activity.handleMatchDriver(matchInfo)
    }
}
