/*
 * Holds one installment option's fee details for Jackson deserialization, and it ignores unknown
 * JSON fields. The amounts are plain strings, in fen according to their comments, and they are
 * stored without being parsed or checked against each other.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 描述:分期信息
 *
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
class HuaBeiInfoBean : Serializable {
    /**
     * 分期号
     */
    var fqNum: String = ""

    /**
     * 是否有手续费，
     * 0-无，
     * 1-有
     */
    var hasFee: String = ""

    /**
     * 费率 hasFee=1时生效
     */
    var feeRate: String = ""

    /**
     * 每期本金，单位分
     */
    var eachPrin: String = ""

    /**
     * 每期应收手续费，单位分
     */
    var eachFee: String = ""

    /**
     * 本息和，单位分
     */
    var prinAndFee: String = ""

    /**
     * 是否选中，默认false
     */
    var selected: Boolean? = false
    /**
     * Unlike the other string fields, this one is nullable and defaults to "0" rather than an
     * empty string.
     */
    var fqSellerPercent: String? = "0"

}
