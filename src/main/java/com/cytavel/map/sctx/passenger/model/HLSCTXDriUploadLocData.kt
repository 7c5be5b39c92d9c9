/*
 * Carries one order's location report as ids, status, estimated arrival, destination and current
 * coordinates, and times. Every property is nullable but has a zero or empty default.
 */
package com.cytavel.map.sctx.passenger.model

/**
 * Being a data class, it gets equals, hashCode and copy over all ten properties, so two reports
 * with identical fields compare equal.
 */
data class HLSCTXDriUploadLocData(
        /**
         * 服务分配得到订单的时间
         */
        val reqTime: Long? = 0,
        /**
         * 预计到达时间
         */
        val rt: Long? = 0,
        /**
         * 乘客订单id
         */
        val paxOrderId: String? = "",
        /**
         * 订单状态。1已分配，默认；2已到达上车点；3已上车；4已下车；5待系统计费；6取消待计费；7已取消未计费；8已完成；9已创建待支付；10已支付待点评
         */
        val oStatus: String? = "",
        /**
         * 目的地纬度
         */
        val dLat: Double? = 0.0,
        /**
         * 目的地经度
         */
        val dLng: Double? = 0.0,
        /**
         * 纬度
         */
        val cLat: Double? = 0.0,
        /**
         * 经度
         */
        val cLng: Double? = 0.0,
        /**
         * 时间戳
         */
        val timestamp: Long? = 0,
        /**
         * 司机接单成功的订单id
         */
        val driverOrderId: String? = "",
)
