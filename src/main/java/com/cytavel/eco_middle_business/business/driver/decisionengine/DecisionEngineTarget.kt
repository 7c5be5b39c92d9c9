/*
 * Receives decision-engine events by alias through the CTI annotations and forwards each one to an
 * executor looked up through HelloRouter. No-order reasons go to the exclusive executor. Locking
 * orders are first wrapped into an entity whose service type picks the executor interface. If the
 * router returns no service, the event is dropped without error.
 */
package com.cytavel.eco_middle_business.business.driver.decisionengine

import com.cytavel.eco_middle_business.business.driver.decisionengine.handler.entity.DriverLockingOrderEntity
import com.cytavel.eco_middle_business.business.driver.decisionengine.handler.entity.LockingOrderResp
import com.cytavel.eco_middle_business.business.driver.decisionengine.handler.entity.OrderServiceType
import com.cytavel.eco_middle_business.business.driver.decisionengine.handler.entity.targetExecutor
import com.cytavel.eco_middle_business.business.driver.decisionengine.model.NoOrderReason
import com.cytavel.router.HelloRouter
import com.sankuai.waimai.router.annotation.RouterService
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.ICTIEventTarget

@RouterService(
    interfaces = [ICTIEventTarget::class],
    key = [DecisionEngineTarget.TARGET_NAME],
    singleton = true,
    )
class DecisionEngineTarget: ICTIEventTarget {

    companion object{
        const val TARGET_NAME = "DecisionEngineTarget"
    }

    /**
     * 接收决策引擎返回的“无派单”原因
     */
    @CTIEventMethod(alias = "onNoOrderReason")
    fun onNoOrderReason(@CTIEventParams(alias = "params") data: NoOrderReason?) {
        // With no executor nothing happens. With an executor but null data, the safe calls pass a
        // null reason on to showNoOrderReason.
        val executor = HelloRouter.getService(IExclusiveDecisionResultExecutor::class.java)
        executor?.showNoOrderReason(data?.reasonData)
    }

    /**
     * 接收决策引擎返回的锁定订单
     */
    @CTIEventMethod(alias = "onReceiveLockingOrder")
    fun onReceiveLockingOrder(@CTIEventParams(alias = "params") data: LockingOrderResp) {
        // The raw orderServiceType code is mapped with OrderServiceType.fromCode, and the entity's
        // targetExecutor() then decides which executor interface is looked up.
        val entity = DriverLockingOrderEntity(
            orderId = data.orderId,
            serviceType = OrderServiceType.fromCode(data.orderServiceType),
            orderDetail = data.orderDetail
        )
        val executor = HelloRouter.getService(entity.targetExecutor())
        executor?.handleLockingOrder(entity)
    }


}
