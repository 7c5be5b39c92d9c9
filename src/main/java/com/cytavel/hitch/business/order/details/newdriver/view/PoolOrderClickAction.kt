/*
 * Reports a tracking click for a recommended pool order in the list, sending a 1-based position
 * and type "3" if already selected, otherwise "1".
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder

/**
 * 列表点击拼单时上报点击埋点
 */
class PoolOrderClickAction(
    private val view: HitchDriverOrderPreView,
    private val position: Int,
    private val info: RecommendPoolOrder
) : () -> Unit {
    override fun invoke() {
        // Example: position 0, unselected, reports 1 and "1".
        view.callBack?.clickUbtRecommendPoolOrder(
            position + 1,
            if (info.selected) "3" else "1",
            info
        )
    }
}
