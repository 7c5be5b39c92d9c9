package com.cytavel.hlph.map.order.model

/**
 * What the driver's bubble says about reaching the passenger: the title, the optional subtitle,
 * and the distance (metres) and time (seconds) behind them.
 */
data class HitchDriverToPaxEatInfo(
    val mainTitle: String,
    val subTitle: String,
    val distance: Float,
    val duration: Long
)
