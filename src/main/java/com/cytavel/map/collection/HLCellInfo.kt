package com.cytavel.map.collection

/**
 * 基站信息
 */
class HLCellInfo(
        val cellType: CellType? = null,
        val cid: Long = Long.MAX_VALUE,// basestationId
        val lac: Int = Int.MAX_VALUE,// networkId
        val signalStrength: Int = 0,//dbm
        val isRegistered: Boolean = false,//是否注册
        val currentTime: Long = 0//当前基站信息更新的时间
)
