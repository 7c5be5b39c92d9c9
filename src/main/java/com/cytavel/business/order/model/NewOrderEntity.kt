/*
 * Models one order card, typed by cardType as an oldList or standard card. getUniqueId keys it for
 * diffing, getViewType picks its layout, and update refreshes an existing instance in place from a
 * newer copy.
 */
package com.cytavel.business.order.model

import android.text.TextUtils
import com.cytavel.adapter.compose.diff.IDifference
import com.cytavel.business.order.model.child.CommonOrderEntity
import com.cytavel.business.order.model.child.PayInfoEntity
import com.cytavel.business.order.model.child.StandEntity
import com.cytavel.business.order.model.child.TextEntity
import java.io.Serializable

data class NewOrderEntity constructor(
    var cardType: String? = null, // oldList, standard
    // 以下为基础数据
    var commonOrder: CommonOrderEntity? = null, // 公共数据,在oldList和standard都可能会有
    var payInfo: PayInfoEntity? = null,// 底部结算数据
    var bizText: TextEntity? = null, // 标题区域
    var orderPrice: TextEntity? = null, // 金额区域
    var orderStatus: TextEntity? = null, // 公共数据,在oldList和standard都可能会有
    var url: String? = null, // 营销类+oldList
    var bizTypeCode: String? = null, // 营销类+standard
    var standItems: ArrayList<StandEntity>? = ArrayList(),// 基础数据区域
) : IDifference, Serializable {

    var mOrderSort: Int = 0

    /**
     * Joins cardType and the order id, e.g. standard and 123 give standard_123; a null part prints
     * as null.
     */
    override fun getUniqueId(): String {
        return "${cardType}_${commonOrder?.orderId}"
    }

    /**
     * 获取cardType的类型
     */
    fun getViewType(): Int {
        // Only the two known types are told apart; a null or unknown cardType falls back to 0,
        // like oldList.
        if (TextUtils.equals(cardType, "oldList")) {
            return 0 // 老订单
        } else if (TextUtils.equals(cardType, "standard")) {
            return 1 // 新标准订单
        } else {
            return 0
        }
    }

    /**
     * Assigns every constructor field by reference, so both instances share the nested objects;
     * mOrderSort, declared outside the constructor, keeps its value.
     */
    fun update(newEntity: NewOrderEntity) {
        cardType = newEntity.cardType
        orderStatus = newEntity.orderStatus
        bizText = newEntity.bizText
        bizTypeCode = newEntity.bizTypeCode
        commonOrder = newEntity.commonOrder
        orderPrice = newEntity.orderPrice
        payInfo = newEntity.payInfo
        standItems = newEntity.standItems
        url = newEntity.url
    }
}
