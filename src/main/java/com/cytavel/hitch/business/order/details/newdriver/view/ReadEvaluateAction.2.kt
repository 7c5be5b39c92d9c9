package com.cytavel.hitch.business.order.details.newdriver.view

/**
 * Forwards to readEvaluate on the view's callBack; does nothing while callBack is null.
 */
class ReadEvaluateAction(private val view: HitchDriverOrderPreFinishView) : () -> Unit {
    override fun invoke() {
        view.run {
            callBack?.readEvaluate()
        }
    }
}
