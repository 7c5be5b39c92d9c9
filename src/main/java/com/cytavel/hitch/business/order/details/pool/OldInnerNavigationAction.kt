/*
 * Lambda with a fragment receiver; shows the remind-pax confirm dialog when a detail view exists.
 */
package com.cytavel.hitch.business.order.details.pool

private val oldInnerNavigationAction: HitchDriverPoolAfterOrderDetailFragment.() -> Unit = {
    getOrderDetailView()?.showRemindPaxConfirmDialog()
}
