/*
 * Forwards a click to the callback's readEvaluate; a null callBack makes it a no-op.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

class ReadEvaluateAction(
    private val finishStatusView: HitchDriverOrderFinishStatusView
) : () -> Unit {
    override fun invoke() {
        finishStatusView.callBack?.readEvaluate()
    }
}
