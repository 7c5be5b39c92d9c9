/*
 * A function object taking Unit that, when invoked, releases the ImmersionBar state held for the
 * given confirm activity.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.gyf.barlibrary.ImmersionBar

internal class ImmersionBarDestroyAction(
    private val activity: HitchOrderDetailPassengerConfirmActivity
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        ImmersionBar.with(activity).destroy()
    }
}
