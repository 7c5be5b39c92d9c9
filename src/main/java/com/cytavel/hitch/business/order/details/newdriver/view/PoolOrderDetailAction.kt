/*
 * Opens the pool order detail dialog, suspends for 200 ms in the calling coroutine, then selects
 * the order on the view. It passes a PoolOrderSelectAction so the selection reports its own
 * tracking event.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import kotlinx.coroutines.delay

/**
 * 打开拼单详情弹窗，延迟后选中当前拼单
 */
class PoolOrderDetailAction(
    private val view: HitchDriverOrderPreView,
    private val info: RecommendPoolOrder,
    private val position: Int
) {
    suspend operator fun invoke() {
        view.callBack?.showPoolOrderDetailDialog(info)
        delay(200)
        view.selectPoolOrder(
            true,
            info,
            PoolOrderSelectAction(view, position, info)
        )
    }
}
