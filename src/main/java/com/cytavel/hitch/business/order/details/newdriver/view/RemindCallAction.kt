/*
 * Action given to the remind-passenger popup; running it starts the view's call.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

internal class RemindCallAction(private val view: HitchDriverOrderFinishView2) : () -> Unit {
    override fun invoke() {
        view.call()
    }
}
