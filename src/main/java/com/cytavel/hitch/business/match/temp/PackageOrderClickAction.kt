/*
 * No-argument function object that, when invoked, submits a package-order click action carrying
 * the captured position and package to the card's order-list view model.
 */
package com.cytavel.hitch.business.match.temp

import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchOrderListUIAction
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo

internal class PackageOrderClickAction(val card: HitchTempMatchOrderListCard,
                                       val position: Int,
                                       val pkg: PackageOrderInfo) : () -> Unit {
    override fun invoke() {
        card.orderListVm.submitAction(HitchTempMatchOrderListUIAction.ClickPackageOrderAction(position, pkg))
    }
}
