package com.cytavel.business.order.model.myorder

import com.cytavel.user.service.services.orderlist.OrderStatus

/**
 * What one list of the order page (OrderFragmentV2) asks for: a status tab sets orderStatus only;
 * a business tab sets bizType, under the "all" status.
 */
class QueryParams(
    var orderStatus: String? = null,
    var bizType: Int? = null,
    var bizName: String? = null,
    var statusName: String? = null
) {
    val isStatusType: Boolean get() = bizType == null

    val isAllOrderType: Boolean get() = isStatusType && OrderStatus.ALL_ORDER.key == orderStatus

    // The bike list's business type; our choice, as no file of the tree names it.
    val isBikeType: Boolean get() = bizType == 1

    val isEbikeType: Boolean get() = bizType == 2

    /** 1 for a business tab's list, 0 for a status tab's. */
    val type: Int get() = if (isStatusType) 0 else 1

    fun isEmpty() = orderStatus == null && bizType == null

    fun clear() {
        orderStatus = null
        bizType = null
        bizName = null
        statusName = null
    }
}
