/*
 * Handles a Boolean toggle: true makes the presenter's view refresh the order, and false makes the
 * presenter cancel the platform-join application.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

class PlatformJoinChangeListener(private val presenter: HitchDriverOrderDetailAfterPresenterImpl)
    : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        if (checked) {
            presenter.view.refreshOrder()
        } else {
            presenter.cancelApplyPlatformJoin()
        }
    }
}
