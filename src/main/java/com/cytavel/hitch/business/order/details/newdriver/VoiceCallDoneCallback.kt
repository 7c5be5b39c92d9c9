/*
 * Writes each non-null voice-call state report into isCallStateActive; a null report changes
 * nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver

class VoiceCallDoneCallback(private val fragment: HitchDriverOrderDetailPreFragment) : (Boolean?) -> Unit {
    override fun invoke(checked: Boolean?) {
        checked?.apply {
            fragment.isCallStateActive = this
        }
    }

}
