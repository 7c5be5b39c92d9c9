/*
 * Confirm handler for the cancel dialog: it wipes the cached dialog data, may post an order-cancel
 * event, then always posts a refresh event and records the page exit.
 */
package com.cytavel.hitch.business.order.cancel

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.order.cancel.dialog.HitchOrderCancelDialog
import com.cytavel.hitch.event.OrderCancelEvent
import com.cytavel.hitch.event.RefreshEvent
import org.greenrobot.eventbus.EventBus

/**
 * <p>
 *  描述：确认回调，清空缓存的弹窗数据并发送取消与刷新事件
 */
private class CancelConfirmCallback(private val entity: OrderCancelDialogEntity) : (HitchOrderCancelDialog) -> Unit {
    override fun invoke(it: HitchOrderCancelDialog) {
        HitchSp.getCacheSp().cancelDialogData = ""
        // Only an empty sysAutoJourneyGuid posts OrderCancelEvent, and a null orderGuid goes out
        // as an empty string.
        if (entity.sysAutoJourneyGuid.isEmpty()) {
            EventBus.getDefault()
                .post(OrderCancelEvent(entity.orderGuid.orEmpty(), entity.driverOrderDetail))
        }
        EventBus.getDefault().post(RefreshEvent(3))
        HitchCancelDialogManager.trackCancelPageOut(entity)
    }
}
