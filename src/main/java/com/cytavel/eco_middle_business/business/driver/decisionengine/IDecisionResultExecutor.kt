package com.cytavel.eco_middle_business.business.driver.decisionengine

import com.cytavel.eco_middle_business.business.driver.decisionengine.handler.entity.DriverLockingOrderEntity
import com.cytavel.eco_middle_business.business.driver.decisionengine.handler.entity.DriverProcessingOrderEntity
import com.cytavel.eco_middle_business.business.driver.decisionengine.model.ProcessOrder

// 通用业务类型处理接口（处理决策结果）
interface IDecisionResultExecutor {
    // 重置
    fun reset()

    /**
     * 订单列表更新时的增量处理回调
     */
    fun onOrderListUpdate(driverOrderEntities: List<ProcessOrder>)

    /**
     * 处理进行中的订单
     */
    fun onProcessingOrder(driverOrderEntity: DriverProcessingOrderEntity)

    /**
     * 显示锁定订单
     */
    fun showLockingOrder(driverOrderEntity: DriverLockingOrderEntity, isAppLaunch:Boolean)

    /**
     * 订单列表更新时的增量处理回调
     * @param driverOrderEntities 订单列表
     * @param currentProcessOrder 当前订单，可为空
     */
    fun updateOrdersWithCurrent(
        driverOrderEntities: List<ProcessOrder>,
        currentProcessOrder: ProcessOrder?
    )

    /**
     * 处理锁定订单
     * @param driverOrderEntity 锁定订单实体，包含订单ID、服务类型、订单详情
     */
    fun handleLockingOrder(driverOrderEntity: DriverLockingOrderEntity)
}
