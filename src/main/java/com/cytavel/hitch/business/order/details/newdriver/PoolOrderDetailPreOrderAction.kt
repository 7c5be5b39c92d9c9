/*
 * Zero-argument action that turns a recommended pool order into match info and starts IM with it.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder

/** 以拼车订单信息构造匹配信息并发起 IM */
internal class PoolOrderDetailPreOrderAction(
    private val order: RecommendPoolOrder,
    private val fragment: HitchDriverOrderDetailPreFragment
) : () -> Unit {
    override fun invoke() {
        // Same inputs as the excellent-driver action, except the third argument is always false.
        val info = order.formatToMatchInfo(
            fragment.presenter.getDriverMatchInfo()?.type ?: -1,
            fragment.presenter.getDriverMatchInfo()?.driverGuid ?: "",
            false
        )
        fragment.presenter.preOrderImByInfo(info)
    }
}
