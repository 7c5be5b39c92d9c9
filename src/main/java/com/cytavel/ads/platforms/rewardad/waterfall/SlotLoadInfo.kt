/*
 * Immutable record of one slot's load and task results, price and load time.
 */
package com.cytavel.ads.platforms.rewardad.waterfall

data class SlotLoadInfo(
    val thirdSlotId: String,
    val loadCode: String,
    val loadMsg: String,
    val taskCode: String,
    val taskMsg: String,
    val price: String,
    val priceType: String,
    val loadTotalTime: Long,
    val appId: String = ""
)
