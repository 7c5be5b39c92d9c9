/*
 * Binds one order to the presenter's virtual-number dialing, so callers can trigger the dial
 * without passing any arguments.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail

class CallTargetDialAction(
    private val presenter: HitchChatPresenterImpl,
    private val order: HitchImPaxOrderDetail
) : () -> Unit {

    override fun invoke() = presenter.dialVirtualMobile(order)

}
