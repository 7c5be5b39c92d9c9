package com.cytavel.hitch.business.order.details.newdriver

/**
 * On timeout, shows the failure toast and cancels the pre-bind job. A null job is skipped.
 */
class PreBindTimeoutCallback(private val fragment: HitchDriverOrderDetailPreFragment):()-> Unit{
    override fun invoke() {
        fragment.showMessage("呼叫失败，请重试")
        fragment.job?.cancel()
    }

}
