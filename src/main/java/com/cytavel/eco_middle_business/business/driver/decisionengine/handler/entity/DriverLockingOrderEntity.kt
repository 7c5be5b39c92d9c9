package com.cytavel.eco_middle_business.business.driver.decisionengine.handler.entity

import com.cytavel.eco_middle_business.business.driver.decisionengine.IDecisionResultExecutor
import com.cytavel.eco_middle_business.business.driver.decisionengine.IExclusiveDecisionResultExecutor

/** A locking order, with its service type read from the engine's code. */
class DriverLockingOrderEntity(
    val orderId: String?,
    val serviceType: OrderServiceType,
    val orderDetail: Any?
)

/** The service types that the decision engine locks orders for. */
enum class OrderServiceType(val code: Int) {
    EXCLUSIVE(1),
    UNKNOWN(-1);

    companion object {
        fun fromCode(code: Int?): OrderServiceType = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}

/** The executor that handles this order's service type: the exclusive one, or the common one. */
fun DriverLockingOrderEntity.targetExecutor(): Class<out IDecisionResultExecutor> = when (serviceType) {
    OrderServiceType.EXCLUSIVE -> IExclusiveDecisionResultExecutor::class.java
    OrderServiceType.UNKNOWN -> IDecisionResultExecutor::class.java
}
