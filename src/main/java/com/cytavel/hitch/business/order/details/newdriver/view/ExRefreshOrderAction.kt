/*
 * Forwards to callBack.exRefreshOrder(). ViewClickAction hands it to the highway fee dialog as its
 * refresh callback.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

internal class ExRefreshOrderAction(private val view: HitchDriverOrderDetailView) : Function0<Unit> {
    override fun invoke() {
        view.callBack?.exRefreshOrder()
    }

}
