/*
 * Returns elapsed milliseconds as the current system time minus the order's replyTime; the result
 * is negative if replyTime lies ahead.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

/**
 * 以当前时间与 replyTime 的差值作为司机等待时长
 */
internal class DriverWaitTimeCalculator(
) {

    suspend operator fun invoke(driverWaitSystemTime: Long, passengerOrderDetail: PassengerOrderDetail): Long {
        return System.currentTimeMillis() - passengerOrderDetail.replyTime
    }
}
