package com.cytavel.hitch.business.main.driver.presenter

internal class ApplyEndOrderStatusAction(
    private val presenter: HitchDriverSuccessPresenterImplV2
) : () -> Unit {

    override fun invoke() {
        // Passes status 1, the same value the start action passes.
        presenter.applyOrderStatus(1)
    }
}
