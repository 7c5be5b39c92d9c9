/*
 * Sends false to Flutter each time it is invoked, as the dialog's cancel result.
 */
package com.cytavel.hitch.flutter

import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * 弹窗取消回调：回传 false。
 */
internal class LeavingMessageCancelCallback(private val serviceEntity: ServiceEntity) : () -> Unit {
    override fun invoke() {
        serviceEntity.callback.onCallback(false)
    }
}
