/*
 * Lists the string names of order card styles. getCardTypes returns the ticket, hitch-car and
 * standard names in that order.
 */
package com.cytavel.business.order.adapter.myorder

object OrderCardType {
    /**
     * 订单卡片类型
     */
    const val TICKET_TYPE = "ticketType"  // 票务订单

    const val HITCH_CAR_TYPE = "hitchCarType"  // 导乘订单

    const val STANDARD_TYPE = "standard"  // 通用UI样式: 用于标准订单展示
    private val cardTypes = listOf(TICKET_TYPE, HITCH_CAR_TYPE, STANDARD_TYPE)

    fun getCardTypes(): List<String> {
        return cardTypes
    }

}
