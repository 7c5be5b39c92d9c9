/*
 * Callback that forwards an order-share click to the presenter with argument 2.
 */
package com.cytavel.hitch.business.match

class ClickOrderShareAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        activity.presenter.clickOrderShare(2)
    }
}
