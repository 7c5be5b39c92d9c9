package com.cytavel.hitch.business.match.newDriver.ui

class RemoveOrderItemAction(private val card: OrderListCard, private val position: Int) : () -> Unit {
    override fun invoke() {
        card.adapter.remove(position)
    }
}
