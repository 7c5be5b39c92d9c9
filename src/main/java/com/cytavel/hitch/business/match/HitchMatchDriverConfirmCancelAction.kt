/*
 * Action that asks the activity's presenter to cancel the order when invoked.
 */
package com.cytavel.hitch.business.match

internal class HitchMatchDriverConfirmCancelAction(
    private val activity: HitchMatchDriverActivity
) : () -> Unit {
    override fun invoke() {
        activity.presenter.cancelOrder()
    }
}
