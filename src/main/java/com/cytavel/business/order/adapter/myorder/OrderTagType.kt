/*
 * Holds the string code of the refund order tag.
 */
package com.cytavel.business.order.adapter.myorder

interface OrderTagType {
    companion object {
        const val REFUND_TAG = "REFUND" //退款
    }
}
