/*
 * Models one order card and maps its cardType and bizType strings to a view-type number through
 * MultiItemEntity.getItemType.
 */
package com.cytavel.business.order.model.myorder

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.business.order.model.myorder.expresscar.HitchCarType
import com.cytavel.business.order.model.myorder.ticket.TicketType
import java.io.Serializable

data class MyOrderEntity(
    val orderNo: String? = "",
    val bizScene: String? = "",
    val bizType: String? = "",
    val bizTypeCode: Int = 0,
    val cardType: String? = "",//standard 标准类型订单卡片   hitchCarType顺风车订单   ticketType扫码票
    val detailUrl: String? = "",//对应卡片跳转详情路径
    val payInfo: PayInfo? = null,
    val ticketType: TicketType? = null,
    val hitchCarType: HitchCarType? = null,
    val bizOrderType: BizOrderType? = null

) : MultiItemEntity, Serializable {

    /**
     * View-type codes returned by getItemType; ITEM_TYPE_NONE is returned for any card type that
     * is not matched, including null.
     */
    companion object {
        const val ITEM_TYPE_NONE = -999
        const val ITEM_TYPE_ENTRANCE_TICKET = 1001
        const val ITEM_TYPE_CAR_MIX = 1002
        const val ITEM_TYPE_TICKET = 2
        const val ITEM_TYPE_HITCH_CAR = 3
        const val ITEM_TYPE_STANDARD = 4
    }

    /**
     * Refines a standard card by business type: bizType "HELLO_FOURWHEELS" gives 1002, while null
     * or any other value falls back to 4.
     */
    private fun getOrderBizType(): Int {
        return when (bizType) {
            "HELLO_SCENICTICKETS" -> ITEM_TYPE_ENTRANCE_TICKET
            "HELLO_FOURWHEELS" -> ITEM_TYPE_CAR_MIX
            else -> ITEM_TYPE_STANDARD
        }
    }

    /**
     * Only cardType "standard" consults bizType, so a ticketType card yields 2 whatever its
     * bizType.
     */
    override fun getItemType(): Int {
        return when (cardType) {
            "ticketType" -> ITEM_TYPE_TICKET
            "standard" -> getOrderBizType()
            "hitchCarType" -> ITEM_TYPE_HITCH_CAR
            else -> ITEM_TYPE_NONE
        }
    }

    fun update(next: MyOrderEntity) {
    }
}
