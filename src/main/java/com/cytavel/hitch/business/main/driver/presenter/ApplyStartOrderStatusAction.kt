/*
 * Wraps presenter.applyOrderStatus(1) as a no-argument function value for use as a callback.
 */
package com.cytavel.hitch.business.main.driver.presenter

internal class ApplyStartOrderStatusAction(
    private val presenter: HitchDriverSuccessPresenterImplV2
) : () -> Unit {

    override fun invoke() {
        presenter.applyOrderStatus(1)
    }
}
