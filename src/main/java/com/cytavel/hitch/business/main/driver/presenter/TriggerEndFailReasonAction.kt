package com.cytavel.hitch.business.main.driver.presenter

internal class TriggerEndFailReasonAction(
    private val presenter: HitchDriverSuccessPresenterImplV2
) : () -> Unit {

    override fun invoke() {
        // Opens the same fail-reason page as the start-side action.
        presenter.triggerFailReasonPage()
    }
}
