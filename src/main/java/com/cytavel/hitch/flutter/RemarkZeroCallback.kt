/*
 * Sends the fixed string "0" to Flutter whenever invoked, taking no picker input.
 */
package com.cytavel.hitch.flutter

import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * 到达时间选择器回调：回传 "0"。
 */
internal class RemarkZeroCallback(private val serviceEntity: ServiceEntity) : () -> Unit {
    override fun invoke() {
        serviceEntity.callback.onCallback("0")
    }
}
