/*
 * Zero-argument callback that closes the given activity when invoked.
 */
package com.cytavel.hitch.business.order.details.pre

internal class FinishActivityAction(
    private val activity: HitchOrderDetailPassengerPreActivity
):()->(Unit){
    override fun invoke() {
        activity.finish()
    }
}
