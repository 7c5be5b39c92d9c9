/*
 * Forwards a non-null Boolean result to the fragment's updateCallPermission and ignores null.
 */
package com.cytavel.hitch.business.order.details.newdriver

internal class HandleCallDialogBooleanCallback(private val fragment: HitchDriverOrderDetailPreFragment) :
    (Boolean?) -> Unit {
    override fun invoke(result: Boolean?) {
        result?.let(fragment::updateCallPermission)
    }
}
