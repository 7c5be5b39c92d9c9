/*
 * When invoked, switches the presenter's view into its pending state.
 */
package com.cytavel.hitch.business.im.chat.presenter

class CheckAllowSendMsgAction(private val presenter: HitchChatPresenterImpl) : () -> Unit {

    override fun invoke() = presenter.view.setPending(true)

}
