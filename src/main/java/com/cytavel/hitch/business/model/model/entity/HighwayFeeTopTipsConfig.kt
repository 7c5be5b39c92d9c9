package com.cytavel.hitch.business.model.model.entity

/**
 * 高速费顶部提示配置
 */

data class HighwayFeeTopTipsConfig(
    /**
     * 最小有效高速费
     */
    var minEffectiveHighwayFee: String? = null,

    /**
     * 提示项列表
     */
    var tipsItems: List<TipsItem> = emptyList()
)
