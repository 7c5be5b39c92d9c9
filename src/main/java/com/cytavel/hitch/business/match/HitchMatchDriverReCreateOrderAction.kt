/*
 * Action that asks the activity's presenter to re-create the order when invoked.
 */
package com.cytavel.hitch.business.match

internal class HitchMatchDriverReCreateOrderAction(
    private val activity: HitchMatchDriverActivity
) : () -> Unit {
    override fun invoke() {
        activity.presenter.reCreateOrder()
    }
}
