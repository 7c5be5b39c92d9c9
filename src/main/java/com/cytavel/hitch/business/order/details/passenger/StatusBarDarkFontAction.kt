/*
 * A function object that turns the confirm activity's status bar font dark through ImmersionBar.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.gyf.barlibrary.ImmersionBar

internal class StatusBarDarkFontAction(
    private val activity: HitchOrderDetailPassengerConfirmActivity
) : () -> Unit {

    override fun invoke() {
        // The settings only take effect once init() is called at the end of the chain.
        ImmersionBar.with(activity).statusBarDarkFont(true, 0.2f).init()
    }
}
