/*
 * No-argument action that only delegates to the presenter's order-state refresh.
 */
package com.cytavel.hitch.business.im.chat.presenter

/**
 * 刷新订单状态
 */
internal class RefreshOrderStateAction(
    private val presenter: HitchChatPresenterImpl
) : () -> Unit {
    override fun invoke() {
        presenter.refreshOrderState()
    }
}
