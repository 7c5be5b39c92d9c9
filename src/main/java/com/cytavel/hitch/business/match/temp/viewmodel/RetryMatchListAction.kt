/*
 * Each run enlarges the VM's requestPageSize by one, then schedules the next retry with count
 * minus one.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

internal class RetryMatchListAction(
    private val vm: HitchTempMatchOrderListVM,
    private val count: Int
) : () -> Unit {
    override fun invoke() {
        vm.requestPageSize += 1
        vm.scheduleRetryOf(count - 1)
    }
}
