package com.cytavel.hitch.business.match.newDriver.ui

class RetryMatchAction(private val activity: HitchMatchDriverActivity2, private val count: Int) : () -> Unit {
    override fun invoke() {
        activity.matchVm.pendingCount += 1
        activity.retryMatchList(count - 1)
    }
}
