/*
 * Converts a driver's order detail into a pooled-order map model paired with its pool status, or
 * null when the pool map does not apply. The model comes from
 * HitchDriverOrderDetailVM.createMapModel and is then patched in place. For each known pool
 * status, passenger orders reached by position in transportOrder get their paxOrderStatus
 * overwritten, skipping any at -1.
 */
package com.cytavel.hitch.business.order.details.pool.vm

import android.app.Application
import androidx.arch.core.util.Function
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel

/**
 * vm supplies the poolStatusList gate, and application is only passed on to createMapModel.
 */
class OrderDetailMapFunction(
    private val vm: HitchDriverOrderDetailVM,
    private val application: Application,
) : Function<DriverOrderDetail, Pair<Int, HitchDriverOrderDetailModel>?> {
    override fun apply(orderDetail: DriverOrderDetail): Pair<Int, HitchDriverOrderDetailModel>? {
        // Three gates each yield null: fewer than two passenger journeys, a pool status outside
        // vm.poolStatusList, or the pool map switched off in HitchSp config.
        if (orderDetail.paxJourneys.size < 2
            || orderDetail.packageJourneyDetailStatus !in vm.poolStatusList
            || !HitchSp.instance.getConfig().isPoolMapEnabled()
        ) return null

        // The fallback 10 can only be reached when poolStatusList admits a null status; 10 matches
        // no branch below, so the model keeps the statuses createMapModel gave it.
        val status = orderDetail.packageJourneyDetailStatus ?: 10
        val model = HitchDriverOrderDetailVM.createMapModel(application, orderDetail)
        // 按拼单状态修正各乘客订单状态，已关闭(-1)的乘客订单保持不变
        when (status) {
            // Status 20: the first two entries both become 25.
            20 -> {
                model.transportOrder.getOrNull(0)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 25
                    }
                }
                model.transportOrder.getOrNull(1)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 25
                    }
                }
            }
            30 -> {
                model.transportOrder.getOrNull(0)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 30
                    }
                }
                model.transportOrder.getOrNull(1)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 30
                    }
                }
            }
            // From 40 to 60 the two entries diverge: the first gets the higher value (40, 50, 50)
            // while the second trails (30, 30, 40).
            40 -> {
                model.transportOrder.getOrNull(0)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 40
                    }
                }
                model.transportOrder.getOrNull(1)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 30
                    }
                }
            }
            50 -> {
                model.transportOrder.getOrNull(0)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 50
                    }
                }
                model.transportOrder.getOrNull(1)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 30
                    }
                }
            }
            60 -> {
                model.transportOrder.getOrNull(0)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 50
                    }
                }
                model.transportOrder.getOrNull(1)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 40
                    }
                }
            }
            70 -> {
                model.transportOrder.getOrNull(0)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 50
                    }
                }
                model.transportOrder.getOrNull(1)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 50
                    }
                }
            }
            // Statuses 80 and 90 touch entries at indexes 2 and 3 instead of 0 and 1, so with only
            // two transportOrder entries nothing changes.
            80 -> {
                model.transportOrder.getOrNull(2)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 60
                    }
                }
                model.transportOrder.getOrNull(3)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 50
                    }
                }
            }
            90 -> {
                model.transportOrder.getOrNull(2)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 60
                    }
                }
                model.transportOrder.getOrNull(3)?.paxOrderId?.let {
                    if (model.paxOrderDetailList[it]?.paxOrderStatus != -1) {
                        model.paxOrderDetailList[it]?.paxOrderStatus = 60
                    }
                }
            }
        }
        // Returns the status after the null fallback, not a value re-read from the patched model.
        return status to model
    }
}
