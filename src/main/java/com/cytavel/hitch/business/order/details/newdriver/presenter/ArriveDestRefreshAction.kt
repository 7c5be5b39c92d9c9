/*
 * No-argument action that asks the presenter's view to refresh the order each time it is invoked.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

class ArriveDestRefreshAction(
    private val presenter: HitchDriverOrderDetailAfterPresenterImpl
) : () -> Unit {
    override fun invoke() {
        presenter.view.refreshOrder()
    }
}
