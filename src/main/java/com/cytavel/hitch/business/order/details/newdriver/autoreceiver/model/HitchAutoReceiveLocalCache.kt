package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model

/**
 * 自动抢单本地缓存数据
 */
data class HitchAutoReceiveLocalCache constructor(
    // 自动抢单行编码
    val rowId: Int = 0,
    // 选中项的 id
    val selectItemIds: List<String> = emptyList(),
    // 接单开始时间
    val acceptStartTime: Long? = null,
    // 接单结束时间
    val acceptEndTime: Long? = null,
)
