/*
 * Decides what a phone icon tap does. When a pre-order exists and the presenter reports it
 * available, it calls the pre-order phone. Otherwise it passes the order to the presenter's
 * update.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail

/**
 * 点击电话图标的回调，按是否存在预订单分别处理。
 */
internal class HitchChatActivityConfigPhoneView(
        private val hasPreOrder: Boolean,
        private val activity: HitchChatActivity,
        private val order: HitchImPaxOrderDetail
) : () -> Unit {
    override fun invoke() {
        if (hasPreOrder && activity.presenter.isPreOrderAvailable()) {
            activity.presenter.callPreOrderPhone()
        } else {
            activity.presenter.updatePaxOrderDetail(order)
        }
    }
}
