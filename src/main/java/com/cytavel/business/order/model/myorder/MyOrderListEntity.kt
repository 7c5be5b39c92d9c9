package com.cytavel.business.order.model.myorder

import java.io.Serializable

/**
 * The answer of the "my order" list request (OrderListService.getMyOrderList). No code of the
 * tree reads its fields yet, so it declares none.
 */
class MyOrderListEntity : Serializable
