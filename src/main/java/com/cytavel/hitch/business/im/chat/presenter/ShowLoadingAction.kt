/*
 * Action that marks the order store as pending so loading is shown.
 */
package com.cytavel.hitch.business.im.chat.presenter

/**
 * 显示加载状态
 */
internal class ShowLoadingAction(
    private val presenter: HitchChatPresenterImpl
) : () -> Unit {
    override fun invoke() {
        presenter.orderStore.setPending(true)
    }
}
