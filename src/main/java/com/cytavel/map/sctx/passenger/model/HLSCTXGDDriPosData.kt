package com.cytavel.map.sctx.passenger.model

/**
 * 高德下司机位置
 */
data class HLSCTXGDDriPosData(

        /**
         * 订单状态
         */
        val oStatus: String? = "",

        /**
         * 纬度
         */
        val cLat: Double? = 0.0,

        /**
         * 经度
         */
        val cLng: Double? = 0.0,

        /**
         * 预计到达时间
         */
        val eta: String? = "",

        /**
         * 剩余距离
         */
        val rDis: String? = "",

        /**
         * 时间戳
         */
        val time: Long? = 0,
)
