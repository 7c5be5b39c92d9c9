/*
 * On click, resets the view's red dot with 0, then calls driverIM on the callback when one is set.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

class HeaderRedDotAction(
    private val view: HitchDriverOrderDetailView
) : () -> Unit {
    override fun invoke() {
        view.resetRedDot(0)
        view.callBack?.driverIM()
    }
}
