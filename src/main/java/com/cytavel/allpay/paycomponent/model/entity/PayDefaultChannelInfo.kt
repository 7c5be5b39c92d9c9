/*
 * Carries the default payment channel and scheme as nullable strings, with equality and hashing
 * written by hand.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

data class PayDefaultChannelInfo(
        var defaultChannel :String ? = "", //默认选中支付方式
        var defaultScheme:String ?= ""//默认选择支付宝的scheme
): Serializable {

        /**
         * Null matches null here, but null does not match the empty-string default.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true

                if (other !is PayDefaultChannelInfo) return false

                if (defaultChannel != other.defaultChannel) return false
                if (defaultScheme != other.defaultScheme) return false

                return true
        }

        /**
         * A null field contributes 0. For example, with both fields null the result is 31*0+0 = 0.
         */
        override fun hashCode(): Int {
                var result = defaultChannel?.hashCode() ?: 0
                result = 31 * result + (defaultScheme?.hashCode() ?: 0)
                return result
        }

}
