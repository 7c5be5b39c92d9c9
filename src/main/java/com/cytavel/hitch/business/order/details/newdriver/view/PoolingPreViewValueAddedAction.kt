/*
 * When invoked, passes the order's value-added type and journey id to the view's callback, using 0
 * and an empty string when either is absent.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.hitch.business.model.details.model.entity.PaxPackagePreOrderDetail

//接单前（打包单）
 internal class PoolingPreViewValueAddedAction(val view: HitchDriverPackagePoolingPreView2, val order: PaxPackagePreOrderDetail) : () -> Unit {
    override fun invoke() {
        view.callBack?.clickValueAddedDetail(order.order?.valueAddedType ?: 0, order.order?.journeyId ?: "")
    }
}
