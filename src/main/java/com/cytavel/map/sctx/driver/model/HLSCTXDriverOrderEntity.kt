/*
 * Holds one driver order as mutable fields that all have defaults, so an instance can be made
 * empty and filled in later; its passengers sit in paxList as HLSCTXPaxOrder entries.
 */
package com.cytavel.map.sctx.driver.model

/**
 * instantType defaults to 1 and both relay fields to null, so a bare instance reads as an instant
 * order with no relay link.
 */
class HLSCTXDriverOrderEntity(
    var driverOrderId: String = "",

    var originDriverOrderId: String = "",
    /**
     * 英文 逗号 小驼峰字符串：concatOrder,drvOrder, stdOrder
     */
    var businessType: String = "",

    /**
     * 1 代表即时单，0 预约单
     */
    var instantType: Int = 1,

    /**
     * 订单司机id
     */
    var driverUserId: String = "",

    /**
     * 订单乘客信息
     */
    var paxList: List<HLSCTXPaxOrder> = arrayListOf(),

    var plate: String = "", //车牌号

    var subBusiness: String = "", // 子业务线(针对标准单细分的业务线)：0 代表常规业务线 1 代表定制业务线
    /**
     * 送驾接驾单中转关联主订单id
     */
    var relayMainOrderId: String? = null,
    /**
     * 中转送驾单中转点信息
     */
    var relayOrderWaypoint: HLSCTXPosition? = null,

    /**
     * 是否同步高德导航路线
     */
    var syncGDNavigationRoute: Boolean = false
)
