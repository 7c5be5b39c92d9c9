package com.cytavel.eco_middle_business.business.driver.decisionengine.handler

/**
 * 行程订单恢复处理器
 */
interface TripOrderResumeHandler {
    /**
     * 恢复行程订单
     */
    fun resumeTripOrder()
}
