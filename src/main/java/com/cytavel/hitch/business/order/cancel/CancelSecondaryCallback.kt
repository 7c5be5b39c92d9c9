/*
 * Secondary-button handler for the cancel dialog: it hands the entity to the manager for
 * processing, logs a break-promise click without a tag argument, then dismisses the dialog.
 */
package com.cytavel.hitch.business.order.cancel

import android.app.Activity
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.order.cancel.dialog.HitchOrderCancelDialog

/**
 * <p>
 *  描述：处理取消数据并关闭弹窗的回调
 */
private class CancelSecondaryCallback(private val context: Activity, private val entity: OrderCancelDialogEntity) : (HitchOrderCancelDialog) -> Unit {
    override fun invoke(it: HitchOrderCancelDialog) {
        HitchCancelDialogManager.handleCancelEntity(context, entity)
        HitchCancelDialogManager.trackBreakPromiseClick(entity)
        it.dismiss()
    }
}
