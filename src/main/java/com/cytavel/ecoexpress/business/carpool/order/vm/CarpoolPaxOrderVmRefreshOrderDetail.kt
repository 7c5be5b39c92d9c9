/*
 * Lets a view model's order-detail reload, with argument 1, serve as a callback.
 */
package com.cytavel.ecoexpress.business.carpool.order.vm

internal class CarpoolPaxOrderVmRefreshOrderDetail(private val vm: CarpoolPaxOrderVm) : Function0<Unit>{
    override fun invoke() {
        vm.loadOrderDetail(1)
    }
}
