package com.cytavel.hitch.business.model.cancel.model.entity

/**
 * <p>
 * 描述: 取消订单申请信息
 */
data class OrderCancelApplyInfo(
        val messageCode: String = "", val messageInfo: String = "", val messageType: Int = 0)
