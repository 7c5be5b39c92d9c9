/*
 * Handles the promise-break details button by logging a break-promise click tagged "4"; it neither
 * dismisses the dialog nor navigates anywhere.
 */
package com.cytavel.hitch.business.order.cancel

import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.order.cancel.dialog.HitchOrderCancelDialog

/**
 * <p>
 *  描述：违约详情按钮回调
 */
private class CancelPromiseBreakCallback(private val entity: OrderCancelDialogEntity) : (HitchOrderCancelDialog) -> Unit {
    override fun invoke(it: HitchOrderCancelDialog) {
        HitchCancelDialogManager.trackBreakPromiseClick(entity, "4")
    }
}
