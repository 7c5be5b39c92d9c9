/*
 * Serializable carrier of highway-fee amounts and limits. The amounts default to zero, and only
 * the dialog-info map is mutable and nullable.
 */
package com.cytavel.hitch.business.order.highway.dialog.model

import java.io.Serializable

data class HighwayFeeChargeModel(
    // 费用
    val lastCollectionHighwayFee: Int = 0,

    // 最大收款高速费
    val maxHighwayFee: Int = 0,

    // 最小收款高速费
    val minHighwayFee: Int = 0,

    // 需要支付
    val needPayHighwayFee: Int = 0,

    // 弹窗展示数据（收款、改价弹窗各自的 DSL 数据）
    var highwayFeeDialogInfo: HashMap<String, Any>? = null

) : Serializable
