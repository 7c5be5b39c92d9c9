/*
 * Sends the timestamp fixed at construction back to Flutter as a decimal string, each time it is
 * invoked.
 */
package com.cytavel.hitch.flutter

import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * 到达时间选择器回调：回传备注时间戳字符串。
 */
internal class RemarkTimestampCallback(private val serviceEntity: ServiceEntity, private val remarkTimestamp: Long) : () -> Unit {
    override fun invoke() {
        serviceEntity.callback.onCallback(remarkTimestamp.toString())
    }
}
