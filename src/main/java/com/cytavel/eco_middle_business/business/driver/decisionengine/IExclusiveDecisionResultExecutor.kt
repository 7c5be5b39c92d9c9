package com.cytavel.eco_middle_business.business.driver.decisionengine

import com.cytavel.eco_middle_business.business.driver.decisionengine.model.NoOrderDisplayResult

// 专属决策结果执行器接口
// 用于处理专属相关的业务逻辑
interface IExclusiveDecisionResultExecutor : IDecisionResultExecutor {

    /**
     * 展示无派单原因
     */
    fun showNoOrderReason(data: NoOrderDisplayResult?)

    /**
     * 展示订单详情
     */
    fun showOrderDetail(orderDetail: Any?, isAppLaunch:Boolean)
}
