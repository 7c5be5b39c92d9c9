/*
 * Reports tracking for a pool order selected from the detail flow, with a 1-based position and
 * type "2", apart from the list click's "1" and "3".
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder

/**
 * 选中拼单后上报点击埋点
 */
class PoolOrderSelectAction(
    private val view: HitchDriverOrderPreView,
    private val position: Int,
    private val info: RecommendPoolOrder
) : () -> Unit {
    override fun invoke() {
        view.callBack?.clickUbtRecommendPoolOrder(position + 1, "2", info)
    }
}
