/*
 * Wraps the pre-finish view's call() as a no-argument Function0.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

internal class CallAction(private val view: HitchDriverOrderPreFinishView) : Function0<Unit> {
    override fun invoke() {
        view.call()
    }
}
