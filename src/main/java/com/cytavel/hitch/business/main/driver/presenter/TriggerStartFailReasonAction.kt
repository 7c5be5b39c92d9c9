/*
 * Wraps presenter.triggerFailReasonPage() as a no-argument function value for use as a callback.
 */
package com.cytavel.hitch.business.main.driver.presenter

internal class TriggerStartFailReasonAction(
    private val presenter: HitchDriverSuccessPresenterImplV2
) : () -> Unit {

    override fun invoke() {
        presenter.triggerFailReasonPage()
    }
}
