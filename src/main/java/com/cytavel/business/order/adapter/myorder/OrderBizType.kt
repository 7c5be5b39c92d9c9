/*
 * Holds the string codes for two order business types.
 */
package com.cytavel.business.order.adapter.myorder

object OrderBizType {
    const val FOUR_WHEELS_TYPE = "HELLO_FOURWHEELS"
    const val SCENIC_TICKETS_TYPE = "HELLO_SCENICTICKETS"
}
