package com.cytavel.business.order.model

/**
 * One row of the order list (OrderFragmentV2): the user orders' list entry, placeholder rows
 * (Order.createEmptyList) included, under the name the list uses.
 */
typealias OrderEntry = com.cytavel.userbundle.business.orderlist.model.Order
