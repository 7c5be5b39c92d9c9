/*
 * Holds a paid order's trade number, voucher number and business type as nullable strings, and
 * compares and hashes by all three.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

data class PayResultOrderInfo(
        var businessTradeNo :String ? = "",
        var orderVoucherNo:String ?= "",
        var businessType: String ?= ""
): Serializable{

        /**
         * Fields are compared in order and the check stops at the first mismatch. A field
         * explicitly set to null differs from one left at its empty default.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true

                if (other !is PayResultOrderInfo) return false

                if (businessTradeNo != other.businessTradeNo) return false
                if (orderVoucherNo != other.orderVoucherNo) return false
                if (businessType != other.businessType) return false

                return true
        }

        /**
         * Each step multiplies by 31 and then adds the next field's hash, or 0 for null, covering
         * exactly the fields that equals checks.
         */
        override fun hashCode(): Int {
                var result = businessTradeNo?.hashCode() ?: 0
                result = 31 * result + (orderVoucherNo?.hashCode() ?: 0)
                result = 31 * result + (businessType?.hashCode() ?: 0)
                return result
        }

}
