/*
 * Zero-argument action that turns a recommended pool order into match info and starts IM with it.
 * The match info carries the excellent-driver flag from the presenter's current match.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder

/** 以拼车订单信息构造匹配信息（带优质司机标记）并发起 IM */
internal class PoolOrderDetailExcellentAction(
    private val order: RecommendPoolOrder,
    private val fragment: HitchDriverOrderDetailPreFragment
) : () -> Unit {
    override fun invoke() {
        // Each missing presenter value has a fallback: type -1, driverGuid empty, flag false.
        // getDriverMatchInfo is called once per argument.
        val info = order.formatToMatchInfo(
            fragment.presenter.getDriverMatchInfo()?.type ?: -1,
            fragment.presenter.getDriverMatchInfo()?.driverGuid ?: "",
            fragment.presenter.getDriverMatchInfo()?.matchOrder?.hasExcellentDriver ?: false
        )
        fragment.presenter.preOrderImByInfo(info)
    }
}
