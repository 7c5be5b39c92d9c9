/*
 * Holds an order's amount, identifiers and type in a Serializable data class whose equality and
 * hash are written by hand over its five constructor properties.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

data class OrderInfoBean(var amount: String = "",
                         var guid: String = "",
                         var type: String = "1",  //1支付码 2扫码
                         var businessType: String = "",
                         var orderId: String = ""): Serializable {

    /**
     * chargeType 计费方式
     */
    var chargeType: String = ""

    /**
     * chargeType is not compared, so two orders that differ only in charging method are equal.
     * Every other field must match as an exact string.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OrderInfoBean) return false

        if (amount != other.amount) return false

        if (guid != other.guid) return false
        if (type != other.type) return false
        if (businessType != other.businessType) return false
        if (orderId != other.orderId) return false

        return true
    }

    /**
     * Combines the same five fields left to right with multiplier 31, so it agrees with equals.
     * Adding chargeType to one of them would require adding it to the other.
     */
    override fun hashCode(): Int = ((((amount.hashCode() * 31 + guid.hashCode()) * 31 + type.hashCode()) * 31 + businessType.hashCode()) * 31 + orderId.hashCode())

}
