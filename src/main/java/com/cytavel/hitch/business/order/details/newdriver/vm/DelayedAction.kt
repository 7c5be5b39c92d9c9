package com.cytavel.hitch.business.order.details.newdriver.vm

internal class DelayedAction(private val model: HitchDriverMapOrderDetailViewModel) :  () -> Unit{

    override fun invoke() {
        model.loadUnreadMessageInfo()
    }
}
