/*
 * Adapts the view model into a no-argument callback that calls refreshOrder(1).
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.vm

class RefreshOrderDetailAction(private val vm: AggTaxiOrderProcessVm) : Function0<Unit> {
    override fun invoke() {
        vm.refreshOrder(1)
    }
}
